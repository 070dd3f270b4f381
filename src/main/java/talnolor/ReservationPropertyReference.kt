/*
 * Binds a mutable property reference to one ReservationState's _reservation field, so get and set
 * act on that receiver; set rejects values that are neither null nor String.
 */
package talnolor

import kotlin.jvm.internal.MutablePropertyReference0Impl

class ReservationPropertyReference(state: ReservationState) :
    MutablePropertyReference0Impl(state, ReservationState::class.java, "_reservation", "get_reservation()Ljava/lang/String;", 0) {
    override fun get(): Any? =
        (receiver as ReservationState)._reservation

    override fun set(value: Any?) {
        (receiver as ReservationState)._reservation = value as String?
    }
}
