package talnolor.ticketing

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import de.rendavia.mobility.common.browser.BrowserRedirectActivity
import de.rendavia.mobility.common.browser.BrowserRedirectContract
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talnolor.StationFinderActivity
import talnolor.StationLocation
import stubs.hci.HciStandIn
import android.os.Looper
import android.widget.EditText
import android.widget.ListView
import de.talnolor.android.R

@RunWith(RobolectricTestRunner::class)
class HostActivitiesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val page = Uri.parse("https://login.example/authorize?client=app")

    /** ticketing-shell-5: the contract opens the page in a Custom Tab; the redirect URI comes back as the result. */
    @Test
    fun browserRedirectReturnsRedirectUri() {
        // setup() drives the activity to resumed, so the Custom Tab has already been launched and
        // can be read as the next started activity.
        val controller = Robolectric.buildActivity(BrowserRedirectActivity::class.java, BrowserRedirectContract.createIntent(app, page)).setup()
        val tab = shadowOf(controller.get()).nextStartedActivity
        assertEquals(page, tab.data)
        // The EXTRA_SESSION key marks the started intent as one built by CustomTabsIntent.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))

        val redirect = Uri.parse("de.talnolor.android.eos.mobility://login?code=abc")
        // Pausing, delivering the redirect as a new VIEW intent, then resuming mimics the browser
        // handing control back through the deep link.
        controller.pause().newIntent(Intent(Intent.ACTION_VIEW, redirect)).resume()
        val activity = shadowOf(controller.get())
        assertTrue(controller.get().isFinishing)
        assertEquals(Activity.RESULT_OK, activity.resultCode)
        // parseResult turns an OK result back into the same URI.
        assertEquals(redirect, BrowserRedirectContract.parseResult(activity.resultCode, activity.resultIntent))
    }

    /** ticketing-shell-5: back in the app without a redirect, the contract answers cancel (null). */
    @Test
    fun browserRedirectCancelledWithoutRedirect() {
        val controller = Robolectric.buildActivity(BrowserRedirectActivity::class.java, BrowserRedirectContract.createIntent(app, page)).setup()
        // A resume with no new intent stands for the user returning without a redirect, which must
        // yield RESULT_CANCELED and a null result.
        controller.pause().resume()
        val activity = shadowOf(controller.get())
        assertEquals(Activity.RESULT_CANCELED, activity.resultCode)
        assertNull(BrowserRedirectContract.parseResult(activity.resultCode, activity.resultIntent))
    }

    /** ticketing-shell-11: the shop's stop finder opens the app's station finder; the stop picked from its HCI matches comes back. */
    @Test
    fun stationFinderReturnsChosenStop() {
        val server = HciStandIn().start()
        System.setProperty("hci.url", server.url)
        try {
            val controller = Robolectric.buildActivity(StationFinderActivity::class.java).setup()
            val shadow = shadowOf(controller.get())
            // The request that StationFinderActivity started during setup, waiting for a result.
            val request = shadow.nextStartedActivityForResult
            assertEquals("de.talnolor.android.ACTION_GET_STOP", request.intent.action)

            // Launches whatever activity the request's component names, with the request intent
            // itself, so the test follows the real target.
            val finder = Robolectric.buildActivity(Class.forName(request.intent.component!!.className) as Class<Activity>, request.intent).setup().get()
            finder.requireViewById<EditText>(R.id.station_finder_input).setText("nord")
            val list = finder.requireViewById<ListView>(R.id.station_finder_list)
            // Polls for HCI matches for up to 200 rounds of 20 ms; if the list is still empty, the
            // next line fails.
            repeat(200) { if (list.count == 0) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
            assertEquals("Talnolor Nord", list.getItemAtPosition(0))
            // Picking the first match must finish the finder with that stop as its result.
            shadowOf(list).performItemClick(0)
            assertTrue(finder.isFinishing)

            // Feeds the finder's result to the waiting StationFinderActivity, as the system would;
            // it then finishes with its own result.
            shadow.receiveResult(request.intent, shadowOf(finder).resultCode, shadowOf(finder).resultIntent)
            assertTrue(controller.get().isFinishing)
            assertEquals(Activity.RESULT_OK, shadow.resultCode)
            val stop = shadow.resultIntent.getParcelableExtra("de.rendavia.mticket.TickeosLibrary.LOCATION", StationLocation::class.java)!!
            assertEquals("Talnolor Nord", stop.name)
            // Coordinates must match within 1e-9 degrees.
            assertEquals(13.41, stop.location.longitude, 1e-9)
            assertEquals(52.56, stop.location.latitude, 1e-9)
        } finally {
            System.clearProperty("hci.url")
            server.stop()
        }
    }

    /** ticketing-shell-11: a cancelled finder finishes with no stop. */
    @Test
    fun stationFinderCancelled() {
        val controller = Robolectric.buildActivity(StationFinderActivity::class.java).setup()
        val shadow = shadowOf(controller.get())
        // A cancelled finder result without data must also finish the bridge cancelled.
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(controller.get().isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadow.resultCode)
    }
}
