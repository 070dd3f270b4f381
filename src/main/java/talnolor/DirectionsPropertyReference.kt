/*
 * Mutable property reference bound to one DirectionsHolder. Reading and writing go straight to its
 * _directions field, and writes cast the value to String?.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class DirectionsPropertyReference(holder: DirectionsHolder):
    MutablePropertyReference0Impl(holder, DirectionsHolder::class.java, "_directions", "get_directions()Ljava/lang/String;", 0) {
    override fun get(): Any? {
        return (receiver as DirectionsHolder)._directions
    }

    /**
     * A non-null value that is not a String fails the cast with ClassCastException before the
     * field changes.
     */
    override fun set(value: Any?) {
        (receiver as DirectionsHolder)._directions = value as String?
    }
}
