/*
 * Converts between plain W3C DOM nodes and this package's wrapper types. Wrapping gives back an
 * object that is already a wrapper unchanged, so repeated calls never stack one wrapper inside
 * another. Unwrapping returns a wrapper's delegate, or the node itself when it is not a wrapper.
 */
package talnolor

import org.w3c.dom.Attr
import org.w3c.dom.CDATASection
import org.w3c.dom.Comment
import org.w3c.dom.Document
import org.w3c.dom.DocumentFragment
import org.w3c.dom.DocumentType
import org.w3c.dom.Element
import org.w3c.dom.Node
import org.w3c.dom.ProcessingInstruction
import org.w3c.dom.Text

/**
 * Order matters: in org.w3c.dom, CDATASection extends Text, so it must be matched before Text.
 * Other node types, such as Entity or Notation, throw IllegalStateException naming the type.
 */
internal fun Node.wrapNode(): NodeWrapper = when (this) {
    is NodeWrapper -> this
    is Attr -> AttrWrapper(this)
    is CDATASection -> CDataSectionWrapper(this)
    is Comment -> CommentDelegate(this)
    is Document -> DocumentWrapper(this)
    is DocumentFragment -> DocumentFragmentWrapper(this)
    is DocumentType -> DocumentTypeWrapper(this)
    is Element -> ElementWrapperImpl(this)
    is ProcessingInstruction -> ProcessingInstructionWrapper(this)
    is Text -> TextWrapper(this)
    else -> throw IllegalStateException("Node type ${DomNodeTypes.typeName(nodeType)} not supported")
}

internal fun Element.wrapElement(): ElementWrapper = when (this) {
    is ElementWrapper -> this
    else -> ElementWrapperImpl(this)
}

internal fun Attr.wrapAttr(): AttrNode = when (this) {
    is AttrNode -> this
    else -> AttrWrapper(this)
}

internal fun Node.unwrapNode(): Node = if (this is NodeWrapper) this.delegate else this

/**
 * The delegate of an AttrNode is cast to Attr.
 */
internal fun Attr.unwrapAttr(): Attr = if (this is AttrNode) this.delegate as Attr else this
