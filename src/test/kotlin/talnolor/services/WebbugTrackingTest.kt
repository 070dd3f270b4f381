/*
 * Checks that clicking the brochure's what's-new button leaves a stored tracking row with the key
 * "brochure-whatsnew" and a timestamp. The test opens the brochure from the More menu and clicks
 * the fragment's button. It then repeatedly reads all events from the tracking database until such
 * a row shows up.
 */
package talnolor.services

import android.os.Looper
import android.widget.Button
import de.talnolor.data.tracking.TrackingDatabase
import de.talnolor.main.TalnolorApp
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.BrochureFragment
import talnolor.shell.openMoreEntry
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil

@RunWith(RobolectricTestRunner::class)
class WebbugTrackingTest {

    /** services-23: an event that the app tracks (the brochure's what's-new button) is stored in table tracking_event. */
    @Test
    fun trackedEventStored() {
        val app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        app.openMoreEntry("brochure")
        (app.supportFragmentManager.fragments.filterIsInstance<BrochureFragment>().single().requireView() as Button).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A DAO from a database created on the app's context, used to read the rows the app's
        // tracking stored.
        val dao = TrackingDatabase.create(app).trackingDao()
        // Room refuses queries on the main thread, so each poll runs on this single worker thread,
        // and get() waits for its result.
        val reader = Executors.newSingleThreadExecutor()
        idleUntil { reader.submit(Callable { dao.events() }).get().any { it.trackingKey == "brochure-whatsnew" && it.timestamp != null } }
    }
}
