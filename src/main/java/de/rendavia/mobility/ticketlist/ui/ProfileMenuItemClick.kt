/*
 * Emits a simple navigation event carrying the profile destination id on the view model's
 * open-ticket event stream.
 */
package de.rendavia.mobility.ticketlist.ui

import talnolor.AuthResult

internal class ProfileMenuItemClick(private val viewModel: TicketDashboardViewModel) {

    suspend fun run() {
        val navId = viewModel.externalNavigation.getProfile()
        val payload = AuthResult<NavigationEvent>(NavigationEvent.Simple(navId))

        viewModel.openTicketEvents.emit(payload)
    }
}
