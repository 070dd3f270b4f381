/*
 * Models the rows of a ticket list, each either a ticket with its display data or a placeholder.
 */
package de.rendavia.mobility.ticketlist.ui

import eos.uptrade.ui_components.EosUiTicket
import java.time.LocalDateTime

sealed class TicketListItem {
    data class Ticket(
        val ticketSource: String = "zvp",
        val ticketId: String,
        val headlineText: String,
        val subtitleText: String,
        val validFrom: LocalDateTime,
        val state: EosUiTicket.TicketState,
        val avatarInitials: String?,
        val progress: Int,
        val fellowPassengerCount: Int = 0,
    ) : TicketListItem()

    /**
     * Being an object, every placeholder row is one and the same instance.
     */
    object Placeholder : TicketListItem()
}
