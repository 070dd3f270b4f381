package talnolor.services

import android.content.DialogInterface
import android.os.Looper
import android.provider.Settings
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import talnolor.AlarmSettingsController

@RunWith(RobolectricTestRunner::class)
class ExactAlarmTest {

    /** services-4: the dialog's button sends the user to the system screen granting this app exact alarms. */
    @Test
    fun dialogButtonOpensExactAlarmSettings() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        val controller = AlarmSettingsController(activity.get())
        activity.start().resume()
        controller.askForExactAlarms(activity.get())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(activity.get()).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, intent.action)
        assertEquals("package:" + activity.get().packageName, intent.dataString)
    }
}
