/*
 * Drives the emergency flow under Robolectric. The more-menu entry starts an activity, and its
 * captured intent is replayed into EmergencyActivity. The first contact row is then tapped twice.
 * On the first tap the shadow package manager knows no activity for ACTION_SENDTO with the smsto
 * scheme, so an alert dialog is expected. Only after a fake SMS compose activity is registered
 * does the second tap start an intent, whose data and sms_body extra are checked.
 */
package talnolor.services

import talnolor.shell.openMoreEntry
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import talnolor.EmergencyActivity

@RunWith(RobolectricTestRunner::class)
class EmergencyTest {

    /** services-15: the more menu's emergency entry lists the emergency contacts; a tapped one opens the SMS app with the prepared text, or tells that no SMS app is there. */
    @Test
    fun emergencySms() {
        val app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        app.openMoreEntry("emergency")
        val started = shadowOf(app).nextStartedActivity
        // The intent captured from the more entry is handed to buildActivity, so EmergencyActivity
        // gets the same extras as in a real start.
        val emergency = Robolectric.buildActivity(EmergencyActivity::class.java, started).setup().get()
        // The first contact is the first child of the first child of the content root, so a layout
        // that wraps the list differently breaks these casts.
        val contact = (emergency.requireViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0) as TextView
        assertEquals("Emergency services", contact.text.toString())

        contact.performClick()
        // With no matching activity the tap shows an alert instead of starting anything, so the
        // latest dialog is that alert.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("There is no app on this device to send an SMS.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.dismiss()

        // The component must exist in the shadow package manager before an intent filter can be
        // attached to it.
        shadowOf(emergency.packageManager).addActivityIfNotPresent(ComponentName("sms.app", "sms.app.Compose"))
        // The filter carries the default category because implicit intents sent through
        // startActivity only resolve to activities that declare it.
        shadowOf(emergency.packageManager).addIntentFilterForActivity(ComponentName("sms.app", "sms.app.Compose"),
            IntentFilter(Intent.ACTION_SENDTO).apply { addDataScheme("smsto"); addCategory(Intent.CATEGORY_DEFAULT) })
        contact.performClick()
        // The SMS intent is taken from the emergency activity's shadow, since the tap starts it
        // from there rather than from the app.
        val sms = shadowOf(emergency).nextStartedActivity
        assertEquals("smsto:112", sms.dataString)
        assertEquals("Emergency: I need help.", sms.getStringExtra("sms_body"))
    }
}
