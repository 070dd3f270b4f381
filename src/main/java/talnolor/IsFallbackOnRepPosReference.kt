/*
 * Mutable property reference bound to one RepPosFallback. Get reads its _isFallbackOnRepPos flag
 * and set writes it, casting the receiver each time and, on set, casting the value to Boolean.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class IsFallbackOnRepPosReference constructor(
    receiver: RepPosFallback,
) : MutablePropertyReference0Impl(
        receiver,
        RepPosFallback::class.java,
        "_isFallbackOnRepPos",
        "get_isFallbackOnRepPos()Z",
        0
    ) {

    override fun get(): Any? =
        (receiver as RepPosFallback)._isFallbackOnRepPos

    override fun set(value: Any?) {
        (receiver as RepPosFallback)._isFallbackOnRepPos = (value as Boolean)
    }
}
