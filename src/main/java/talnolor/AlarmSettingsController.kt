package talnolor

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R

/**
 * The alarm settings' controller: alarms need exact alarms; the user is told so and sent to the
 * system screen that grants them to the app. Made before its caller starts (it registers a launcher).
 */
class AlarmSettingsController(caller: ActivityResultCaller) {
    val navigateRequestExactAlarmLauncher = caller.registerForActivityResult(RequestExactAlarm()) {}

    fun askForExactAlarms(context: Context) {
        AlertDialog.Builder(context)
            .setMessage(R.string.haf_alarm_exact_permission)
            .setPositiveButton(R.string.haf_ok, ExactAlarmClickListener(this))
            .show()
    }

    /** Opens the system's exact-alarm screen for this app. */
    class RequestExactAlarm : ActivityResultContract<Unit, Unit>() {
        override fun createIntent(context: Context, input: Unit) =
            Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:" + context.packageName))

        override fun parseResult(resultCode: Int, intent: Intent?) = Unit
    }
}
