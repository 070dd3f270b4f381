/*
 * A mutable property reference to a LocationContainer's jid that reads and writes it on the bound
 * receiver; set casts the value to String?.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class JidPropertyRef(container: LocationContainer) : MutablePropertyReference0Impl(container, LocationContainer::class.java, "_jid", "get_jid()Ljava/lang/String;", 0) {
    override fun get(): Any? = (receiver as LocationContainer).jid
    override fun set(value: Any?) {
        (receiver as LocationContainer).jid = value as String?
    }
}
