/*
 * No-argument callback that finishes the held TicketActivity when invoked.
 */
package de.rendavia.mobility.ticket.ui.common

internal class FinishActivityAction(
    private val activity: TicketActivity,
) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
