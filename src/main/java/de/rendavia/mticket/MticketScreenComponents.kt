/*
 * Bundles a MobilityActivity with a TicketDependency and a TicketCallbackDependency, either of
 * which may be null.
 */
package de.rendavia.mticket

import de.rendavia.mobility.library.MobilityActivity

import talnolor.TicketCallbackDependency
import talnolor.TicketDependency

class MticketScreenComponents(
    val context: MobilityActivity,
    val ticketDependency: TicketDependency?,
    val ticketCallbackDependency: TicketCallbackDependency?
)
