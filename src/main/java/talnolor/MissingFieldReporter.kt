/*
 * Rejects unknown XML fields during decoding by throwing an exception whose message names the
 * parent type, tag, field and input kind, lists any candidate names and adds the input position
 * when one is known.
 */
package talnolor

import javax.xml.namespace.QName
import nl.adaptivity.xmlutil.f

/**
 * Throws for every unknown field, except for attributes of one of the [XmlConfig.xmlNamespaces].
 */
class MissingFieldReporter : UnknownFieldHandler {
    override fun reportUnknownField(
        input: f,
        inputKind: XmlInputKind,
        descriptor: XmlTagDescriptor,
        name: QName,
        candidates: Collection<*>
    ) {
        // Only attributes are skipped here; an element or text in a listed namespace still reaches
        // the throw.
        if (inputKind == XmlInputKind.Attribute && name.namespaceURI in XmlConfig.xmlNamespaces) {
            return
        }
        // The value from input.w1() may be null, and then the message carries no position suffix.
        val position = input.w1()
        val tag =
            "(${descriptor.parent.descriptor.typeName()}) ${descriptor.tagName}/$name ($inputKind)"
        throw XmlFieldNotFoundException(
            "Could not find a field for name $tag" +
                    (if (candidates.any()) candidates.joinToString(prefix = "\n  candidates: ") { it.toString() } else "") +
                    (position?.let { " at position $it" } ?: ""),
            position,
            null
        )
    }

}
