/*
 * Exposes the owner's _periodCombineDep field as a readable and writable property reference bound
 * to that owner.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class ReceiverPeriodCombineProperty(
    owner: PeriodCombineOwner,
) : MutablePropertyReference0Impl(
    owner, PeriodCombineOwner::class.java, "_periodCombineDep", "get_periodCombineDep()Z", 0
) {

    override fun get(): Any? {
        return (receiver as PeriodCombineOwner)._periodCombineDep
    }

    override fun set(value: Any?) {
        (receiver as PeriodCombineOwner)._periodCombineDep = value as Boolean?
    }
}
