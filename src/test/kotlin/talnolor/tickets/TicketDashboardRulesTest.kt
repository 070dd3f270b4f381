/*
 * Builds a TicketDashboardViewModel with a fixed clock, a fixed zone and stub use cases, feeds it
 * a fixed ticket list, and checks the state and avatar initials of each resulting card.
 */
package talnolor.tickets

import de.rendavia.mobility.ticketlist.ui.TicketDashboardViewModel
import de.rendavia.mobility.ticketlist.ui.TicketListItem
import eos.uptrade.ui_components.EosUiTicket
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import talnolor.AgreementsResult
import talnolor.GetTicketListUseCase
import talnolor.IsAuthenticatedUseCase
import talnolor.ProductListRequestImpl
import talnolor.TicketIntentFactory
import talnolor.TicketMeta
import talnolor.TicketState
import java.time.Instant
import java.time.ZoneId
import java.util.concurrent.atomic.AtomicReference

/** The dashboard's rules for a ticket's card: its state at the current time and the holder's initials. */
@RunWith(RobolectricTestRunner::class)
class TicketDashboardRulesTest {
    /**
     * Every card is judged against this fixed instant, so each state depends only on the ticket's
     * validity and not on when the test runs.
     */
    private val now = Instant.parse("2026-03-01T12:00:00Z")

    /**
     * The name becomes "Ticket <id>" and the validity bounds are parsed ISO instants; the state
     * defaults to AVAILABLE and the holder to none.
     */
    private fun ticket(id: String, from: String, until: String, state: TicketState = TicketState.AVAILABLE, holder: String? = null) =
        TicketMeta(id, "Ticket $id", "Zone AB", Instant.parse(from), Instant.parse(until), null, holder, null, state)

    /**
     * Returns the first ticketList emission that is non-empty and begins with a Ticket item. Every
     * item is then cast, so a non-Ticket item later in that list throws a ClassCastException.
     */
    private fun cards(vararg tickets: TicketMeta): List<TicketListItem.Ticket> = runBlocking {
        val list = object : GetTicketListUseCase {
            override fun tickets(): Flow<AgreementsResult<List<TicketMeta>>> = flowOf(AgreementsResult.Success(tickets.toList()))
            override suspend fun refreshTickets() {}
        }
        val auth = object : IsAuthenticatedUseCase {
            // Reports the user as signed in.
            override val isAuthenticatedFlow = MutableStateFlow(true)
            override suspend fun isAuthenticated() = true
        }
        // The clock lambda always returns now. The intent factory throws, so these rules must not
        // open a ticket. Dispatchers.Unconfined starts the view model's coroutines on the calling
        // thread.
        val viewModel = TicketDashboardViewModel(
            auth, { flowOf(Result.failure(IllegalStateException())) }, { now }, ZoneId.of("Europe/Berlin"), list,
            TicketIntentFactory { _, _, _, _ -> throw UnsupportedOperationException() }, Dispatchers.Unconfined,
            ProductListRequestImpl(1, 2, 3, AtomicReference(null), 4), { flowOf(AgreementsResult.Success(emptyList())) }, {},
        )
        // first suspends until the predicate holds, so this waits for the cards to be built.
        viewModel.ticketList.first { it.isNotEmpty() && it.first() is TicketListItem.Ticket }.map { it as TicketListItem.Ticket }
    }

    /**
     * tickets-1: pending and not yet valid tickets are upcoming, a ticket is active up to its last
     * instant, later expiring, a loading one downloading; the initials are those of the holder's
     * first and last name, and one name gives none.
     */
    @Test
    fun cardStateAndInitials() {
        // Traced at 12:00: ticket 1 is PENDING but inside its validity, and ticket 2 only starts
        // at 13:00, so both count as upcoming. Ticket 3 ends exactly at 12:00 and is still active,
        // so the end is inclusive. Ticket 4 ended one second earlier and is expired. Ticket 5 is
        // valid but LOADING, so it shows as downloading.
        val cards = cards(
            ticket("1", "2026-03-01T10:00:00Z", "2026-03-01T14:00:00Z", TicketState.PENDING, "Anna Maria Schmidt"),
            ticket("2", "2026-03-01T13:00:00Z", "2026-03-01T14:00:00Z", holder = "Anna"),
            ticket("3", "2026-03-01T10:00:00Z", "2026-03-01T12:00:00Z"),
            ticket("4", "2026-03-01T10:00:00Z", "2026-03-01T11:59:59Z"),
            ticket("5", "2026-03-01T10:00:00Z", "2026-03-01T14:00:00Z", TicketState.LOADING),
        )
        // The expected states are in input order, so for these tickets the cards keep the order of
        // the list.
        assertEquals(
            listOf(EosUiTicket.TicketState.UPCOMING, EosUiTicket.TicketState.UPCOMING, EosUiTicket.TicketState.ACTIVE, EosUiTicket.TicketState.EXPIRED, EosUiTicket.TicketState.DOWNLOADING),
            cards.map { it.state },
        )
        // A three-word holder name gives the initials of the first and last words, skipping the
        // middle one. A one-word name gives null.
        assertEquals(listOf("AS", null), cards.take(2).map { it.avatarInitials })
    }
}
