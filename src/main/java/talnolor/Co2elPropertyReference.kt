/*
 * Exposes the _co2el field of a Co2elHolder as a mutable property reference.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class Co2elPropertyReference(receiver: Co2elHolder) : MutablePropertyReference0Impl(
    receiver, Co2elHolder::class.java, "_co2el", "get_co2el()D", 0
) {
    override fun get(): Any? = (receiver as Co2elHolder)._co2el
    override fun set(value: Any?) { (receiver as Co2elHolder)._co2el = (value as Number).toDouble() }
}
