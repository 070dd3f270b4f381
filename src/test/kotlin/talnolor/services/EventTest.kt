/*
 * Follows the more menu's events entry from the list to one event and on to its plan-trip button.
 * The outcome is read from shared state: the last Webbug event name and the request held by
 * ConnectionRequestHolder. The list item at position 1 is expected to be the concert event. Its
 * place and time become the target and date, and the current position becomes the start.
 */
package talnolor.services

import android.os.Looper
import android.widget.ListView
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import de.talnolor.tracking.Webbug
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.ConnectionRequestHolder
import talnolor.EventFragment
import talnolor.EventListFragment
import talnolor.HomeSearchScreen
import talnolor.shell.openMoreEntry
import talnolor.TalnolorRequestParams

@RunWith(RobolectricTestRunner::class)
class EventTest {

    /** services-7: an event of the more menu's events plans a trip from the current position to its place and time. */
    @Test
    fun planTripToEvent() {
        val app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        app.openMoreEntry("events")
        (app.supportFragmentManager.fragments.filterIsInstance<EventListFragment>().single().requireView() as ListView).performItemClick(null, 1, 0)
        // Idling runs the fragment transaction posted by the item click, so EventFragment exists
        // before it is looked up.
        shadowOf(Looper.getMainLooper()).idle()
        val event = app.supportFragmentManager.fragments.filterIsInstance<EventFragment>().single()

        event.requireView().requireViewById<android.view.View>(R.id.button_event_plantrip).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Webbug keeps events in order, so the press has to be the last one recorded.
        assertEquals("events-plantrip-pressed", Webbug.events.last().first)
        // The cast fails if the holder keeps any request type other than TalnolorRequestParams.
        val request = ConnectionRequestHolder.params.current as TalnolorRequestParams
        assertEquals("Concert hall", request.targetLocation!!.name)
        assertEquals(app.getString(R.string.haf_current_position), request.startLocation!!.name)
        assertEquals("2026-12-31T19:30", request.date.toString())
        // single() throws unless exactly one HomeSearchScreen is attached, which asserts that the
        // button navigated to the search screen.
        app.supportFragmentManager.fragments.filterIsInstance<HomeSearchScreen>().single()
    }
}
