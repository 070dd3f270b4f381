/*
 * Tests how LocationTrackingHub passes location events from its providers to its listeners under
 * Robolectric. The first test drives two minimal providers by hand. It checks which events get
 * through before, during and after the hub runs, and that starting and stopping the hub starts and
 * stops its providers. The second test builds a session through CheckInFactory and sends a
 * simulated GPS fix through the shadow LocationManager to the hub's listeners.
 */
package talnolor.checkin

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talnolor.CheckInFactory
import talnolor.Configuration
import talnolor.Coordinate
import talnolor.GisProvider
import talnolor.ListenerBaseProvider
import talnolor.LocationEvent
import talnolor.LocationEvent.EventType
import talnolor.LocationTrackingHub
import talnolor.TrackingController

@RunWith(RobolectricTestRunner::class)
class LocationTrackingTest {
    /**
     * Minimal provider: start and stop only flip isRunning, which lets the test see the hub start
     * and stop each provider, and events are injected with publish.
     */
    private class Provider : ListenerBaseProvider() {
        override fun start() { isRunning = true }
        override fun stop() { isRunning = false }
    }

    /** checkin-19: the tracking hub passes its providers' events on only while it runs, drops unknown locations, and ends with a Stop. */
    @Test
    fun hubPassesProviderEventsWhileRunning() {
        val gps = Provider()
        val beacons = Provider()
        val hub = LocationTrackingHub(GisProvider(), arrayListOf(gps, beacons))
        val seen = mutableListOf<EventType>()
        hub.addListener(object : TrackingController.Listener { override fun onEvent(event: LocationEvent) { seen += event.type } })
        // Published before hub.start, so this update must not reach the listener; the expected
        // list begins with Start.
        gps.publish(LocationEvent(EventType.LocationUpdate))
        hub.start(LocationEvent(EventType.Start, "T1"))
        assertEquals(true, gps.isRunning && beacons.isRunning)
        gps.publish(LocationEvent(EventType.LocationUpdate))
        // The hub drops LocationUnknown, which is why it is missing from the expected list between
        // LocationUpdate and StopFound.
        beacons.publish(LocationEvent(EventType.LocationUnknown))
        beacons.publish(LocationEvent(EventType.StopFound))
        hub.stop()
        // After stop this update is ignored, and the list ends with the Stop event that stop sends
        // out.
        gps.publish(LocationEvent(EventType.LocationUpdate))
        assertEquals(listOf(EventType.Start, EventType.LocationUpdate, EventType.StopFound, EventType.Stop), seen)
        assertFalse(hub.isRunning() || gps.isRunning)
    }

    /** checkin-19: the session's tracking gets the GPS provider for the configuration's LocationGPS data set, and a fix reaches the hub's listeners. */
    @Test
    fun sessionTrackingPassesGpsFixes() {
        val app = RuntimeEnvironment.getApplication()
        // The fine-location grant and the enabled GPS provider are both set up before the session
        // is created.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val manager = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Clearing the factory's tracking override makes create build its default tracking, which
        // here must include the GPS provider.
        CheckInFactory.tracking = null
        val config = Configuration("avv", "app", "http://127.0.0.1:1", areaOfValidity = Configuration.GlobalIdStopFilter(ArrayList(), emptyList()), rules = { _, _, _ -> emptyList() })
        val hub = CheckInFactory.create(config, app).location
        val seen = mutableListOf<LocationEvent>()
        hub.addListener(object : TrackingController.Listener { override fun onEvent(event: LocationEvent) { seen += event } })
        hub.start(LocationEvent(EventType.Start, "T1"))
        shadowOf(manager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 50.7767; longitude = 6.0898; accuracy = 8f; time = System.currentTimeMillis() })
        // The simulated fix is delivered through the main looper, and idling it runs that callback
        // before stop and the assertion.
        shadowOf(Looper.getMainLooper()).idle()
        hub.stop()
        val fix = seen.single { it.type == EventType.LocationUpdate }.location!!
        // The fix's accuracy of 8f must come out as the integer 8, with "gps" as its source.
        assertEquals(Triple(Coordinate(50.7767, 6.0898), 8, "gps"), Triple(fix.coordinate, fix.accuracy, fix.source))
    }
}
