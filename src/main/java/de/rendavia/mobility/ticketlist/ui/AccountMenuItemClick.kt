/*
 * Emits a simple navigation event carrying the account destination id on the view model's
 * open-ticket event stream.
 */
package de.rendavia.mobility.ticketlist.ui

import talnolor.AuthResult

internal class AccountMenuItemClick(private val viewModel: TicketDashboardViewModel) {

    suspend fun run() {
        val navId = viewModel.externalNavigation.accountNavId()
        val payload = AuthResult<NavigationEvent>(NavigationEvent.Simple(navId))

        viewModel.openTicketEvents.emit(payload)
    }
}
