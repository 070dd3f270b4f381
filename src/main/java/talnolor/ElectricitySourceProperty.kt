/*
 * Exposes the owner's `_elSrc` field as a mutable property reference that reads and writes it on
 * the bound receiver.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class ElectricitySourceProperty(owner: AirFleetHolder) : MutablePropertyReference0Impl(
    owner,
    AirFleetHolder::class.java,
    "_elSrc",
    "get_elSrc()Lde/talnolor/hci/model/HCIEcoElectricitySource;",
    0
) {
    override fun get(): Any? {
        return (receiver as AirFleetHolder)._elSrc
    }

    /**
     * Null is accepted; a non-null value of another type fails the cast.
     */
    override fun set(value: Any?) {
        (receiver as AirFleetHolder)._elSrc = value as ElectricitySource?
    }
}
