/*
 * Answers javax.xml NamespaceContext queries. Single prefix and URI lookups go to source.f.
 * getPrefixes instead walks from that element up through its parents, gathering each prefix whose
 * nearest declaration binds the URI.
 */
package talnolor

import java.util.ArrayList
import javax.xml.namespace.NamespaceContext

internal class XmlNamespaceContext(private val source: nl.adaptivity.xmlutil.a) :
    NamespaceContext {

    override fun getNamespaceURI(prefix: String): String? = source.f?.lookupNamespaceURI(prefix)
    override fun getPrefix(namespaceURI: String): String? = source.f?.lookupPrefix(namespaceURI)

    override fun getPrefixes(namespaceURI: String): Iterator<String> {
        val prefixes = buildSet {
            (source.f as ElementNode?)?.collectPrefixes(namespaceURI, this, ArrayList())
        }
        // The set removes duplicates; a null source.f gives an empty iterator.
        return prefixes.toList().iterator()
    }

    companion object {
        internal fun ElementNode.collectPrefixes(
            namespaceURI: String,
            prefixes: MutableSet<String>,
            checkedPrefixes: ArrayList<String>
        ) {
            val attributes = this.attributes
            for (i in 0 until attributes.size) {
                val attr = attributes.item(i) as nl.adaptivity.xmlutil.dom2.Attr
                // An xmlns:p attribute declares prefix p, and a bare xmlns declares the default
                // prefix "". Other attributes are skipped.
                val prefix = when {
                    attr.prefix == "xmlns" -> attr.localName
                    attr.prefix.isNullOrEmpty() && attr.localName == "xmlns" -> ""
                    else -> null
                } ?: continue
                // The first declaration seen for a prefix shadows those further up. If a child
                // binds a to u2 and its parent binds a to u1, a query for u1 does not return a.
                if (prefix !in checkedPrefixes) {
                    if (attr.value == namespaceURI) {
                        prefixes += prefix
                    }
                    checkedPrefixes += prefix
                }
            }
            parent?.collectPrefixes(namespaceURI, prefixes, checkedPrefixes)
        }
    }
}
