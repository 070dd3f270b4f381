/*
 * Callback that toggles the activity's screen brightness through
 * TicketActivity.toggleScreenBrightness.
 */
package de.rendavia.mobility.ticket.ui.common

internal class ToggleBrightnessReference(
    private val activity: TicketActivity,
) : () -> Unit {

    override fun invoke() {
        TicketActivity.toggleScreenBrightness(activity)
    }
}
