/*
 * Mutable property reference that reads and writes the owner's _showDist through the bound
 * receiver, casting written values to Boolean?.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

/**
 * Bound reference to the owner's `_showDist` property.
 */
internal class ShowDistanceProperty(owner: ShowDistanceOwner) : MutablePropertyReference0Impl(
    owner, ShowDistanceOwner::class.java, "_showDist", "get_showDist()Z", 0
) {

    override fun get(): Any? {
        return (receiver as ShowDistanceOwner)._showDist
    }

    /**
     * Null is accepted; any non-Boolean value throws ClassCastException.
     */
    override fun set(value: Any?) {
        (receiver as ShowDistanceOwner)._showDist = value as Boolean?
    }
}
