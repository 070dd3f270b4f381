package talnolor

import kotlinx.coroutines.flow.MutableStateFlow

/** The XiXo journey status and the state of the services' set-up, for the screens to watch. */
class StateService {
    val status = MutableStateFlow<CheckoutStatus>(LoggedOut)

    /** Null while the set-up runs. */
    val services = MutableStateFlow<XiXoState?>(null)

    fun onReservationStarted() {
        services.value = null
    }

    fun setServicesInitializationCompleteState(state: XiXoState) {
        services.value = state
    }
}

/** The ticket of the running check-in, for the dashboard and the ticket screens. */
class TicketService {
    data class CheckedInTicket(val checkInData: CheckInData, val ticket: CheckIn.Response)

    val currentTicket = MutableStateFlow<CheckedInTicket?>(null)

    /** The trip the SDK kept from before (a check-in survives a restart); none without both. */
    fun provideTicketAndCheckInData(ticket: CheckIn.Response?, checkInData: CheckInData?) {
        currentTicket.value = if (ticket != null && checkInData != null) CheckedInTicket(checkInData, ticket) else null
    }
}

/** The XiXo check-in adapter's log. */
object XixoBelteriaLogger {
    private val log = MessageLog("XixoBelteria")

    fun xixoBelteriaLogInfo(message: String) = log.log { message }

    fun xixoBelteriaLogError(message: String) = log.e { message }

    fun xixoBelteriaLogError(throwable: Throwable, message: String? = null) = log.e { listOfNotNull(message, throwable.toString()).joinToString(": ") }
}

/** The error as an exception, for the journey events. */
fun Error.asThrowable(): Throwable = ErrorException(this)
