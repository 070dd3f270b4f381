/*
 * Converts each ticket service item into a DashboardTicket and forwards it to the downstream
 * collector, passing a null item on as null.
 */
package talnolor

import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

import kotlinx.coroutines.flow.FlowCollector

internal class TicketMappingCollector(private val downstream: FlowCollector<DashboardTicket?>) : FlowCollector<CiBoTicketService.Item?> {
    override suspend fun emit(value: CiBoTicketService.Item?) {
        var ticket: DashboardTicket? = null
        value?.let {
            // validFrom and validTo must be ISO-8601 instant strings, or Instant.parse throws and
            // the collection fails. validDate is turned into its calendar date in UTC, whatever
            // the device's zone.
            ticket = DashboardTicket(
                id = it.ticket.id,
                validFrom = Instant.parse(it.ticket.validFrom),
                validTo = Instant.parse(it.ticket.validTo),
                ticketName = it.ticket.name ?: "",
                validDate = it.ticket.validDate?.let { vd -> Instant.parse(vd).atOffset(ZoneOffset.UTC).toLocalDate() },
                achEntgelGrpCode = it.ticket.category,
                journey = it.journeyMatch.journey.name
            )
        }
        // A null item produces a null emission instead of being skipped.
        downstream.emit(ticket)
    }
}
