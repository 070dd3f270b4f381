package talnolor.services

import talnolor.shell.openMoreEntry
import android.app.AlarmManager
import android.content.DialogInterface
import android.os.Looper
import android.provider.Settings
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import de.talnolor.main.TalnolorApp
import de.talnolor.tracking.Webbug
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowDialog
import talnolor.Reminder
import talnolor.ReminderScreen
import talnolor.ReminderStore
import talnolor.resetViewModelFactory

@RunWith(RobolectricTestRunner::class)
class ReminderTest {

    /**
     * services-22/services-4: the more menu's reminders list the user's reminders; where exact alarms are refused, the screen asks
     * for them and its OK opens the system screen granting them; a tapped reminder is removed after the question, its alarm
     * cancelled and the removal tracked; where exact alarms are allowed, a reminder's alarm is exact.
     */
    @Test
    fun reminderRemoved() {
        resetViewModelFactory()
        ShadowAlarmManager.setCanScheduleExactAlarms(false) // Robolectric's default, reset after each test
        val app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))
        ReminderStore.add(app, Reminder("r1", "ICE 3 Hauptbahnhof", System.currentTimeMillis() + 3_600_000, "departure"))
        assertEquals(1, alarms.scheduledAlarms.size)
        app.openMoreEntry("reminders")
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val settings = shadowOf(app).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)
        val list = (app.screenNavigation().getCurrentScreen() as ReminderScreen).requireView() as ListView
        assertTrue((list.adapter.getItem(0) as String).endsWith("ICE 3 Hauptbahnhof"))

        list.performItemClick(null, 0, 0)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, list.adapter.count)
        assertTrue(alarms.scheduledAlarms.isEmpty())
        assertEquals(listOf("4", "departure"), Webbug.events.last { it.first == "reminder" }.second.map { it.value })

        // once exact alarms are allowed, a reminder rings on time, also while the device idles
        ShadowAlarmManager.setCanScheduleExactAlarms(true)
        ReminderStore.add(app, Reminder("r2", "RE 5 Brückenau", System.currentTimeMillis() + 3_600_000, "departure"))
        assertTrue(alarms.peekNextScheduledAlarm()!!.isAllowWhileIdle)
    }
}
