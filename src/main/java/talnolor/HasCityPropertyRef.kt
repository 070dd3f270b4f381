/*
 * A bound, mutable property reference to a LocationFlags' _hasCity; set casts its argument to
 * Boolean?, so any other non-null type throws ClassCastException.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class HasCityPropertyRef(receiver: LocationFlags) :
    MutablePropertyReference0Impl(receiver, LocationFlags::class.java, "_hasCity", "get_hasCity()Z", 0) {
    override fun get(): Any? {
        return (receiver as LocationFlags)._hasCity
    }

    override fun set(value: Any?) {
        (receiver as LocationFlags)._hasCity = value as Boolean?
    }
}
