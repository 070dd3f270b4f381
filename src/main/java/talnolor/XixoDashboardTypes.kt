package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import java.time.Instant
import java.time.LocalDate

/*
 * Types of the XiXo dashboard that its state mappers, flows and loaders name: the slider's state,
 * the journey selection, the dashboard's loader and the ticket it shows.
 */

/** What the dashboard's slider allows and whether it shows. */
data class DashboardUiState(val canSwipeCheckIn: Boolean, val canSwipeCheckOut: Boolean, val sliderVisible: Boolean)

/** Whether a journey was picked on the dashboard. */
sealed interface JourneySelection {
    data class Selected(val selected: Boolean) : JourneySelection
}

/** Loads what the dashboard shows. */
fun interface DashboardLoader {
    suspend fun load()
}

/** Whether the check-in is in use. */
enum class UsageState { IN_USE, NOT_IN_USE }

/** The CiBo tickets of the check-in session: the current one, null when none. */
interface CiBoTicketService {
    val tickets: StateFlow<Item?>

    /** A ticket with the journey it was matched to. */
    class Item(val ticket: TicketInfo, val journeyMatch: JourneyMatch)

    class TicketInfo(
        val id: String,
        val validFrom: String,
        val validTo: String,
        val name: String?,
        val validDate: String?,
        val category: String?,
    )

    class JourneyMatch(val journey: Journey)

    class Journey(val name: String)
}

/** The ticket the dashboard shows. */
data class DashboardTicket(
    val id: String,
    val validFrom: Instant,
    val validTo: Instant,
    val ticketName: String,
    val validDate: LocalDate?,
    val achEntgelGrpCode: String?,
    val journey: String,
)

/** The dashboard's current ticket as a flow. */
interface DashboardTicketUseCase {
    fun asFlow(): Flow<DashboardTicket?>
}
