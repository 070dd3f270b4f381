package talnolor

/** The XiXo reservation in progress ([ReservationPropertyReference]): its reference, null without one. */
class ReservationState {
    var _reservation: String? = null
}
