/*
 * Mutable property reference bound to one StcData, reading and writing its nullable Int field
 * _stcDataX.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class StcDataProperty(owner: StcData) : MutablePropertyReference0Impl(
    owner, StcData::class.java, "_stcDataX", "get_stcDataX()Ljava/lang/Integer;", 0
) {
    override fun get(): Any? {
        return (receiver as StcData)._stcDataX
    }

    /**
     * A non-null value that is not an Int fails the cast.
     */
    override fun set(value: Any?) {
        (receiver as StcData)._stcDataX = value as Int?
    }
}
