/*
 * A namespace context that can be iterated over and wrapped into a library type by asNamespaces.
 */
package talnolor

import javax.xml.namespace.NamespaceContext
import nl.adaptivity.xmlutil.Namespace

interface XmlNamespaceContext2 : NamespaceContext, Iterable<Namespace> {
    fun asNamespaces(): nl.adaptivity.xmlutil.d = nl.adaptivity.xmlutil.d(this)
}
