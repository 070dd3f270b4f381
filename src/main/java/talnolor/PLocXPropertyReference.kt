/*
 * Mutable property reference that reads and writes _pLocX on the bound LocationContainer, casting
 * written values to Int?.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class PLocXPropertyReference(bc: LocationContainer) : MutablePropertyReference0Impl(
    bc, LocationContainer::class.java, "_pLocX", "get_pLocX()Ljava/lang/Integer;", 0
) {
    override fun get(): Any? =
        (receiver as LocationContainer)._pLocX

    override fun set(value: Any?) {
        (receiver as LocationContainer)._pLocX = value as Int?
    }
}
