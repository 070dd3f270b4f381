package talnolor

/** The texts of the check-in tickets (CiBo's [Ticket]): the name and the validity. */
class TicketRepository {
    data class TicketText(val name: String, val description: String?)

    fun ticketInfo(ticket: Ticket) = TicketText(ticket.name, listOfNotNull(ticket.validFrom, ticket.validTo).joinToString(" – ").ifEmpty { null })
}
