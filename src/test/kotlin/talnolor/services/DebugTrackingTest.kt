/*
 * Opens the More menu's debug entry and checks its tracking settings tab: a logging switch, a
 * trackers heading with one tracker, and the transport modes of the last fifteen minutes. Two
 * transport-mode events are recorded before the activity starts, one twenty minutes old and one
 * current, and only the current one may be listed. The events load on the IO dispatcher, so the
 * test sleeps, then forces a rebind and layout before it reads the rows. Clicking the switch must
 * store tracking_logging_enable as true in the default preferences.
 */
package talnolor.services

import android.preference.PreferenceManager
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import talnolor.DebugFragment
import talnolor.LocationTrackingData
import talnolor.shell.openMoreEntry
import talnolor.TrackingSettingsFragment

@RunWith(RobolectricTestRunner::class)
class DebugTrackingTest {

    /** services-13: the more menu's "debug" shows the tracking settings; the switch stores tracking_logging_enable, trackers and recent transport modes are listed. */
    @Test
    fun debugTrackingSettings() {
        // Twenty minutes old, outside the fifteen-minute window, so it must not appear.
        LocationTrackingData.addTransportModeEvent(Instant.now().minusSeconds(20 * 60), "BUS")
        LocationTrackingData.addTransportModeEvent(Instant.now(), "WALK")
        val app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        app.openMoreEntry("debug")
        val debug = app.supportFragmentManager.fragments.filterIsInstance<DebugFragment>().single()
        val tab = debug.childFragmentManager.findFragmentById(R.id.tabhost_history) as TrackingSettingsFragment
        val list = tab.requireView().requireViewById<RecyclerView>(R.id.list_tracking)
        Thread.sleep(300) // the events load on the IO dispatcher
        // Rebinds from the adapter's current data, which the sleep gave time to load.
        list.adapter!!.notifyDataSetChanged()
        list.measure(0, 0); list.layout(0, 0, 1000, 3000)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        assertEquals(listOf("Log tracking", "Trackers", "webbug", "Transport modes (last 15 minutes)"), rows.take(4).map { (it as TextView).text.toString() })
        // Five rows: the four heading and entry rows plus one mode row, for the WALK event.
        assertEquals(5, rows.size)
        // Each mode row ends with a tab and the mode name.
        assertTrue((rows[4] as TextView).text.endsWith(":\tWALK"))

        (rows[0] as SwitchCompat).performClick()
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("tracking_logging_enable", false))
    }
}
