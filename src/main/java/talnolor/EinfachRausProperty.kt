/*
 * Bound mutable property reference that reads and writes the _einfachRaus flag on its
 * TripSearchViewModel receiver.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class EinfachRausProperty(
    receiver: TripSearchViewModel,
) : MutablePropertyReference0Impl(receiver, TripSearchViewModel::class.java, "_einfachRaus", "get_einfachRaus()Z", 0) {
    override fun get(): Any? = (receiver as TripSearchViewModel)._einfachRaus
    /**
     * A value that is not a Boolean fails the cast.
     */
    override fun set(value: Any?) { (receiver as TripSearchViewModel)._einfachRaus = value as Boolean }
}
