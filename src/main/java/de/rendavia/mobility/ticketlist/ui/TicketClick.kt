/*
 * Decides what tapping a dashboard ticket does from its state. A ticket in use on another device
 * posts an error message and is not opened. A failed download is downloaded again and then opened.
 * Every other state opens the ticket directly.
 */
package de.rendavia.mobility.ticketlist.ui

import eos.uptrade.ui_components.EosUiTicket
import talnolor.AuthResult
import talnolor.ErrorMessage

internal class TicketClick(private val ticket: TicketListItem.Ticket, private val viewModel: TicketDashboardViewModel) {

    suspend fun run() {
        when (ticket.state) {
            EosUiTicket.TicketState.IN_USE_ON_OTHER_DEVICE -> {
                val errorMessage = ErrorMessage(messageId = R.string.eos_mob_ticketlist__ticket_dashboard_already_in_use_error)
                viewModel.errorEvents.value = AuthResult(errorMessage)
            }

            EosUiTicket.TicketState.DOWNLOAD_FAILED -> {
                viewModel.downloadTicketUseCase.download(ticket.ticketId)
                viewModel.openTicket(ticket)
            }

            else -> viewModel.openTicket(ticket)
        }
    }
}
