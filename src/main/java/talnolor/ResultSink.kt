package talnolor

/**
 * The check-in SDK's controller as its users see it (CheckInController, and the Proxy that starts
 * the foreground service before it forwards): log in with a token, check in at a stop, check out,
 * resume the trip after a restart, and the events that come back through [Delegate].
 */
interface ResultSink {
    fun buildTrip(): CheckIn.Response?

    fun checkOutAtStop(stop: Stop)

    fun checkOut()

    fun resumeCurrentTrip(callback: ((Boolean) -> Unit)?)

    fun onNotificationAction(code: Int, action: Int)

    fun addDelegate(delegate: Delegate)

    fun removeDelegate(delegate: Delegate)

    fun logout()

    fun getAccessToken(): String?

    fun isCheckedIn(): Boolean

    fun getCheckInData(): CheckInData?

    fun fetchTripInfo(id: Long, callback: TripInfoCallback)

    fun fetchTripStatus(id: Long, callback: TripStatusCallback)

    /** Stores [accessToken]; the error when it was refused. */
    fun loginWithToken(accessToken: String): Error?

    fun startCheckIn(withData: CheckInData)

    /** The stops near the user, the list a check-in or check-out stop is picked from. */
    fun getNearbyStops(callback: CurrentTripCallback)

    /** The accounting of the checked-out trip of ticket [id] (checkin-4). */
    fun getBalance(id: Long, callback: (SdkResult<CiBoTicketDetails>) -> Unit)

    /** What the checked-out trip of ticket [ticketId] cost. */
    fun getDeposit(ticketId: Long, callback: (SdkResult<Deposit>) -> Unit)

    /** What the controller tells its users. */
    interface Delegate {
        fun loggedIn() {}

        fun loginFailed(error: Error) {}

        fun loggedOut() {}

        fun showNotification(notification: Notification) {}

        fun checkInSucceeded(data: CheckInData, trip: CheckIn.Response) {}

        fun checkInFailed(error: Error) {}

        fun checkInConfirmationFailed(error: Error) {}

        fun checkOutSucceeded(stop: LocationEvent.StopInfo) {}

        fun checkOutFailed(error: Error) {}
    }

    /** The controller's events as the app's XiXo side hears them (BelteriaController hands them on). */
    interface Callback {
        fun onLoggedIn()

        fun onLoginFailed(error: Error)

        fun onLoggedOut()

        fun onCheckIn(forRequest: CheckInData, ticket: CheckIn.Response)

        fun onCheckInFailed(error: Error)

        fun onCheckOut(data: CheckOutData, checkInData: CheckInData)

        fun onCheckOutFailed(error: Error)

        fun onNotification(notification: Notification)
    }

    companion object {
        /** A check-in is under way; a second one is refused until it is done. */
        @JvmStatic
        var checkInRunning: Boolean = false

        /** A check-out is under way; a second one is refused until it is done. */
        @JvmStatic
        var checkOutRunning: Boolean = false

        /** The stops of the last nearby-stops result, which the user picks a check-out stop from. */
        @JvmStatic
        var stops: List<Stop> = emptyList()
    }
}

/** What a session's lookup answers: its value, or the error that stopped it. */
class SdkResult<out T>(private val value: T?, private val error: Throwable?) {
    fun onError(block: (Throwable) -> Unit) {
        error?.let(block)
    }

    @Suppress("UNCHECKED_CAST")
    fun onSuccess(block: (T) -> Unit) {
        if (error == null) block(value as T)
    }
}

/** The stops near the user, nearest first, or the error. */
typealias CurrentTripCallback = (List<Stop>?, Error?) -> Unit

/** A trip's ticket details as the app shows them, or the error; both null when the backend has none. */
typealias TicketDetailsCallback = (TicketDomainModel?, Error?) -> Unit

/** Ticket details of a trip ([CheckInController.fetchTripInfo], through [CiBoTicketDetailsCoroutine]). */
typealias TripInfoCallback = TicketDetailsCallback

/** The ticket of a trip ([CheckInController.fetchTripStatus], through [TicketDetailsFetchJob]). */
typealias TripStatusCallback = TicketDetailsCallback

/** The delegate every controller event reaches first: the SDK's own log of them. */
object InternalListener : ResultSink.Delegate {
    private val log = MessageLog("Delegate")

    override fun loggedIn() = log.log { "loggedIn" }

    override fun loginFailed(error: Error) = log.log { "loginFailed: $error" }

    override fun loggedOut() = log.log { "loggedOut" }

    override fun showNotification(notification: Notification) = log.log { "showNotification: $notification" }

    override fun checkInSucceeded(data: CheckInData, trip: CheckIn.Response) = log.log { "checkInSucceeded: ${trip.tripId}" }

    override fun checkInFailed(error: Error) = log.log { "checkInFailed: $error" }

    override fun checkInConfirmationFailed(error: Error) = log.log { "checkInConfirmationFailed: $error" }

    override fun checkOutSucceeded(stop: LocationEvent.StopInfo) = log.log { "checkOutSucceeded: ${stop.name}" }

    override fun checkOutFailed(error: Error) = log.log { "checkOutFailed: $error" }
}

/** Makes the location tracking of a check-in for the data sets ([ProductSet]) of its configuration. */
fun interface TrackingControllerFactory {
    fun invoke(productSet: ProductSet): TrackingController
}
