/*
 * Emits the navigation event for the XiXo menu entry, chosen from the service the view model finds
 * and its status.
 */
package de.rendavia.mobility.ticketlist.ui

import talnolor.AuthResult
import talnolor.ServiceStatus

internal class XiXoMenuItemClick(private val viewModel: TicketDashboardViewModel){

    suspend fun run(){
        val serviceInfo = viewModel.findXixoService()
        val navigation = viewModel.externalNavigation
        // Only a found but inactive service leads to service management; a missing or active
        // service gets the default destination.
        val event = if (serviceInfo != null
            && serviceInfo.status != ServiceStatus.ACTIVE) {
            NavigationEvent.ServiceManagement(
                navigation.serviceNavId(),
                serviceInfo.serviceIdentifier,
                serviceInfo.title
            )
        } else {
            NavigationEvent.Simple(navigation.defaultNavId())
        }

        viewModel.openTicketEvents.emit(AuthResult(event))

    }
}
