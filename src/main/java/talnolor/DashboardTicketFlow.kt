/*
 * Exposes the service's tickets as a flow of dashboard tickets. TicketFlow does the mapping, and
 * flowOn runs that upstream work on computeContext.
 */
package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

public class DashboardTicketFlow(private val ticketService: CiBoTicketService,
                          private val computeContext: ComputeContext): DashboardTicketUseCase {
    override fun asFlow(): Flow<DashboardTicket?> {
        return TicketFlow(ticketService.tickets).flowOn(computeContext)
    }
}
