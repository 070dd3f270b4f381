/*
 * Dialog click handler that launches the controller's exact-alarm request launcher for any button,
 * with no launch options.
 */
package talnolor

import android.content.DialogInterface

class ExactAlarmClickListener(@JvmField val listener: AlarmSettingsController) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        this.listener.navigateRequestExactAlarmLauncher.launch(Unit, null)
    }
}
