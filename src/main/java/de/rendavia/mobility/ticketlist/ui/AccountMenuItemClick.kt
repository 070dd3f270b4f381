package de.rendavia.mobility.ticketlist.ui

import talnolor.AuthResult

class AccountMenuItemClick(private val viewModel: TicketDashboardViewModel) {

    /**
     * Emits a Simple navigation event for the account destination on the ticket event stream.
     */
    suspend fun run() {
        val navOptions = viewModel.externalNavigation.accountNavId()
        val payload = AuthResult(
            result = NavigationEvent.Simple(navOptions)
        )

        viewModel.openTicketEvents.emit(payload)
    }
}
