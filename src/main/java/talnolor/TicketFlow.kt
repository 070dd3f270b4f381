/*
 * Adapts the tickets state flow into a flow of dashboard tickets. Each collection collects the
 * state flow through a TicketMappingCollector, which converts every item.
 */
package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.StateFlow

internal class TicketFlow( private val tickets: StateFlow<CiBoTicketService.Item?>): Flow<DashboardTicket?> {
    override suspend fun collect(collector: FlowCollector<DashboardTicket?>) = tickets.collect(TicketMappingCollector(collector))
}
