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

@RunWith(RobolectricTestRunner::class)
class HostActivitiesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val page = Uri.parse("https://login.example/authorize?client=app")

    /** ticketing-shell-5: the contract opens the page in a Custom Tab; the redirect URI comes back as the result. */
    @Test
    fun browserRedirectReturnsRedirectUri() {
        val controller = Robolectric.buildActivity(BrowserRedirectActivity::class.java, BrowserRedirectContract.createIntent(app, page)).setup()
        val tab = shadowOf(controller.get()).nextStartedActivity
        assertEquals(page, tab.data)
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))

        val redirect = Uri.parse("de.talnolor.android.eos.mobility://login?code=abc")
        controller.pause().newIntent(Intent(Intent.ACTION_VIEW, redirect)).resume()
        val activity = shadowOf(controller.get())
        assertTrue(controller.get().isFinishing)
        assertEquals(Activity.RESULT_OK, activity.resultCode)
        assertEquals(redirect, BrowserRedirectContract.parseResult(activity.resultCode, activity.resultIntent))
    }

    /** ticketing-shell-5: back in the app without a redirect, the contract answers cancel (null). */
    @Test
    fun browserRedirectCancelledWithoutRedirect() {
        val controller = Robolectric.buildActivity(BrowserRedirectActivity::class.java, BrowserRedirectContract.createIntent(app, page)).setup()
        controller.pause().resume()
        val activity = shadowOf(controller.get())
        assertEquals(Activity.RESULT_CANCELED, activity.resultCode)
        assertNull(BrowserRedirectContract.parseResult(activity.resultCode, activity.resultIntent))
    }

    /** ticketing-shell-11: the shop's stop finder asks the app's station finder and returns the chosen stop. */
    @Test
    fun stationFinderReturnsChosenStop() {
        val controller = Robolectric.buildActivity(StationFinderActivity::class.java).setup()
        val shadow = shadowOf(controller.get())
        val request = shadow.nextStartedActivityForResult
        assertEquals("de.talnolor.android.ACTION_GET_STOP", request.intent.action)
        assertEquals("de.talnolor.android.StationFinder", request.intent.component!!.className)
        assertTrue(request.intent.getBooleanExtra("filter.currentPos", false))

        val chosen = Intent().putExtra("station.geo.x", 6958000).putExtra("station.geo.y", 50941000)
            .putExtra("station.id", 8000207).putExtra("station.name", "Köln Hbf")
        shadow.receiveResult(request.intent, Activity.RESULT_OK, chosen)
        assertTrue(controller.get().isFinishing)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val stop = shadow.resultIntent.getParcelableExtra("de.rendavia.mticket.TickeosLibrary.LOCATION", StationLocation::class.java)!!
        assertEquals("8000207", stop.id)
        assertEquals("Köln Hbf", stop.name)
        assertEquals(6.958, stop.location.longitude, 1e-9)
        assertEquals(50.941, stop.location.latitude, 1e-9)
    }

    /** ticketing-shell-11: a cancelled finder finishes with no stop. */
    @Test
    fun stationFinderCancelled() {
        val controller = Robolectric.buildActivity(StationFinderActivity::class.java).setup()
        val shadow = shadowOf(controller.get())
        shadow.receiveResult(shadow.nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        assertTrue(controller.get().isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadow.resultCode)
    }
}
