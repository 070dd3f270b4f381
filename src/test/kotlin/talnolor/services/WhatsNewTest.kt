/*
 * Checks that the brochure's button shows the what's-new dialog with its message and records a
 * tracking event. The test opens the brochure through the More menu, clicks the button and drains
 * the main looper. It then reads the latest dialog and the last Webbug event.
 */
package talnolor.services

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import de.talnolor.tracking.Webbug
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import talnolor.BrochureFragment
import talnolor.shell.openMoreEntry

@RunWith(RobolectricTestRunner::class)
class WhatsNewTest {

    /** services-21: the brochure's button shows the WhatsNewDialog and tracks the action. */
    @Test
    fun brochureShowsWhatsNew() {
        val app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        app.openMoreEntry("brochure")
        // The brochure fragment's root view is the button itself.
        val button = app.supportFragmentManager.fragments.filterIsInstance<BrochureFragment>().single().requireView() as Button

        button.performClick()
        // The dialog shows only after the queued main-thread work has run.
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("What is new in this version of the app.", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Only the last event's key is compared, so the click must be the most recent tracked
        // action.
        assertEquals("brochure-whatsnew", Webbug.events.last().first)
    }
}
