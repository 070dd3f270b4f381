/*
 * Exposes an AirFleetHolder's _load as a mutable property reference that reads and writes the
 * field on the bound receiver.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class EcoLoadPropertyReference(receiver: AirFleetHolder) :
    MutablePropertyReference0Impl(
        receiver, AirFleetHolder::class.java, "_load", "get_load()Lde/talnolor/hci/model/HCIEcoLoad;", 0
    ) {
    override fun get(): Any? {
        return (this.receiver as AirFleetHolder)._load
    }

    /**
     * A value that is not an HCIEcoLoad fails the cast.
     */
    override fun set(value: Any?) {
        (this.receiver as AirFleetHolder)._load =
            value as HCIEcoLoad?
    }
}
