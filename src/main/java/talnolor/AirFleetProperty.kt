/*
 * Wraps one AirFleetHolder's _airFleet field as a mutable property reference, reading and writing
 * it on that holder.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

internal class AirFleetProperty(
    holder: AirFleetHolder
) : MutablePropertyReference0Impl(
    holder,
    AirFleetHolder::class.java,
    "_airFleet",
    "get_airFleet()Lde/talnolor/hci/model/HCIEcoAircraftFleet;",
    0
) {
    override fun get(): Any? = (receiver as AirFleetHolder)._airFleet

    /**
     * Null is accepted, but any other non-fleet value fails the cast.
     */
    override fun set(value: Any?) {
        (receiver as AirFleetHolder)._airFleet = value as HCIEcoAircraftFleet?
    }
}
