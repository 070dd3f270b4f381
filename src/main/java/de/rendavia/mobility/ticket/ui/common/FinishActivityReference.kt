/*
 * Callable reference that closes the given TicketActivity through finish.
 */
package de.rendavia.mobility.ticket.ui.common

internal class FinishActivityReference(
    private val activity: TicketActivity,
) : () -> Unit {

    override fun invoke() {
        activity.finish()
    }
}
