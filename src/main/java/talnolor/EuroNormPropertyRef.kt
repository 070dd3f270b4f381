/*
 * Mutable property reference bound to one AirFleetHolder: get reads its _euroNorm and set writes
 * it, and set throws ClassCastException for any non-null value that is not an EcoEuroNorm.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class EuroNormPropertyRef(holder: AirFleetHolder) : MutablePropertyReference0Impl(
    holder,
    AirFleetHolder::class.java,
    "_euroNorm",
    "get_euroNorm()Lde/talnolor/hci/model/HCIEcoEuroNorm;",
    0
) {
    override fun get(): Any? = (receiver as AirFleetHolder)._euroNorm

    override fun set(value: Any?) {
        (receiver as AirFleetHolder)._euroNorm = value as EcoEuroNorm?
    }
}
