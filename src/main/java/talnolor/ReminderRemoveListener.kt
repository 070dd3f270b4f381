/*
 * On any dialog button, sends tracking event 4 with the reminder's tracking id, then removes that
 * reminder through the screen's view model.
 */
package talnolor

import android.content.DialogInterface

import de.talnolor.utils.TrackingUtils

internal class ReminderRemoveListener(
    private val screen: ReminderScreen,
    private val reminder: Reminder
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        TrackingUtils.trackReminderEvent(4, reminder.trackingId)
        screen.viewModel.remove(reminder)
    }
}
