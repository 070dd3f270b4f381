package talnolor

import java.time.Instant

/**
 * The XiXo journey status the dashboard shows: what the user is doing ([status]), what the user may
 * do next ([allowedActions]) and the events that came with the change ([extras]). The check-in
 * adapter (BelteriaCheckInCallbacks) moves it on the SDK's events.
 */
interface CheckoutStatus {
    val extras: List<JourneyEvent> get() = emptyList()

    val status: JourneyStatusType?

    val allowedActions: Set<JourneyStatusType>

    val isEnabled: Boolean get() = true

    val isCheckedIn: Boolean get() = false
}

/** The steps of a XiXo journey. */
enum class JourneyStatusType { CHECKIN, CHECKOUT, LOGOUT }

/** What happened with a status change: a check-out of [trip] at [timestamp], or a failure. */
sealed interface JourneyEvent {
    data class CheckedOut(val timestamp: Instant, val trip: TicketService.CheckedInTicket? = null) : JourneyEvent

    data class Failure(val throwable: Throwable) : JourneyEvent
}

/** Not logged in to the check-in SDK. */
object LoggedOut : CheckoutStatus {
    override val status: JourneyStatusType? get() = null
    override val allowedActions: Set<JourneyStatusType> get() = emptySet()
}

/** Logging in to the check-in SDK. */
object LoggingIn : CheckoutStatus {
    override val status: JourneyStatusType? get() = null
    override val allowedActions: Set<JourneyStatusType> get() = emptySet()
    override val isEnabled: Boolean get() = false
}

/** Logging out of the check-in SDK (CheckOutViewModel.finishCheckOut). */
object LoggingOut : CheckoutStatus {
    override val status: JourneyStatusType? get() = null
    override val allowedActions: Set<JourneyStatusType> get() = emptySet()
    override val isEnabled: Boolean get() = false
}

/** The check-in SDK can't be used (no session could be made). */
object UnavailableStatus : CheckoutStatus {
    override val status: JourneyStatusType? get() = null
    override val allowedActions: Set<JourneyStatusType> get() = emptySet()
    override val isEnabled: Boolean get() = false
}

/** A check-in was asked for and has not been answered yet. */
object CheckingIn : CheckoutStatus {
    override val status: JourneyStatusType? get() = JourneyStatusType.CHECKIN
    override val allowedActions: Set<JourneyStatusType> get() = emptySet()
    override val isEnabled: Boolean get() = false
}

/** A check-out was asked for and has not been answered yet. */
object CheckingOut : CheckoutStatus {
    override val status: JourneyStatusType? get() = JourneyStatusType.CHECKOUT
    override val allowedActions: Set<JourneyStatusType> get() = emptySet()
    override val isEnabled: Boolean get() = false
    override val isCheckedIn: Boolean get() = true
}

/** A finished check-out: at [stop], heard at [timestamp]. */
data class CheckOutData(val stop: LocationEvent.StopInfo, val timestamp: Instant)

/** Whether the XiXo services could be set up (BelteriaControllerInitializer). */
sealed interface XiXoState

/** Set up; the user can check in. */
class ReadyXiXoState : XiXoState

/** A session exists but is not logged in yet. */
class NotReadyXiXoState : XiXoState

/** No check-in session could be made. */
object UnavailableXiXoState : XiXoState

/** Checks the user's running journey out (CheckOutViewModel.finishCheckOut). */
fun interface CheckOutUseCase {
    suspend operator fun invoke()
}
