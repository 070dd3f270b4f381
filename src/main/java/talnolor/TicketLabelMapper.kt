/*
 * Builds a ticket label from the ticket info's name and description, joined with ", " and skipping
 * null parts.
 */
package talnolor

class TicketLabelMapper(private val repository: TicketRepository) :
    (Ticket?) -> String {
    override fun invoke(ticket: Ticket?): String {
        // A null ticket or null fields drop out; e.g. name "Day" with a null description yields
        // "Day", and a null ticket yields "".
        return listOfNotNull(
            ticket?.let { 
                repository.ticketInfo(
                    it
                )
            }?.name,
            ticket?.let {
                repository.ticketInfo(
                    it
                )
            }?.description
        ).joinToString(", ")
    }

}
