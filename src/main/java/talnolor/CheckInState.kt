package talnolor

import kotlinx.serialization.Serializable

/**
 * The running check-in as [TripStore] keeps it: what was sent and answered, the stop, the token it
 * was made with and, once a check-out has started, that check-out.
 */
@Serializable
data class CheckInState(
    val checkInPayload: CheckInPayload,
    val checkInResponse: CheckIn.Response,
    val stop: Stop?,
    val accessToken: String?,
    val checkOut: CheckOut?,
) {
    /** The trip the check-in opened. */
    fun trip(): CheckIn.Response = checkInResponse

    /** A check-out under way: how and when it was chosen, at which stop, and the notification that told the user. */
    @Serializable
    data class CheckOut(
        val type: CheckOutPayload.CheckOutType,
        val date: DateTimeValue,
        val stop: Stop,
        val notification: Notification?,
    )
}

/** Where and when a trip is being checked out. */
@Serializable
data class CheckOutLocation(val date: DateTimeValue, val stop: Stop)
