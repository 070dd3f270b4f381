/*
 * Exposes LocationContainer's _masterCon as a mutable property reference whose get and set cast
 * the bound receiver and access that field directly.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class MasterConProperty(receiver: LocationContainer) : MutablePropertyReference0Impl(
    receiver, LocationContainer::class.java, "_masterCon", "get_masterCon()Ljava/lang/String;", 0
) {
    override fun get(): Any? {
        return (receiver as LocationContainer)._masterCon
    }

    /**
     * A non-String value makes the cast throw ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as LocationContainer)._masterCon = value as String?
    }
}
