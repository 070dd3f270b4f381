package talnolor

import de.rendavia.mobility.ticketlist.ui.R

/** The ticket dashboard: the screen MobilityActivity starts on when no intent names another. */
class TicketListNavigation {
    fun destinationId(): Int = R.id.eos_mob_ticketlist__fragment_ticket_dashboard
}
