/*
 * Exposes SecOffsetState._aSecOffsetR as a bound mutable property reference. The setter accepts
 * any Number and stores it with toInt, so 2.9 becomes 2.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class SecOffsetProperty(receiver: SecOffsetState) : MutablePropertyReference0Impl(
    receiver,
    SecOffsetState::class.java,
    "_aSecOffsetR",
    "get_aSecOffsetR()I",
    0
) {
    override fun get() = (receiver as SecOffsetState)._aSecOffsetR
    override fun set(value: Any?) { (receiver as SecOffsetState)._aSecOffsetR = (value as Number).toInt() }
}
