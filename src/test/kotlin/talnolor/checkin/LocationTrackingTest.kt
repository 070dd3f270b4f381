package talnolor.checkin

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import talnolor.GisProvider
import talnolor.ListenerBaseProvider
import talnolor.LocationEvent
import talnolor.LocationEvent.EventType
import talnolor.LocationTrackingHub
import talnolor.TrackingController

@RunWith(RobolectricTestRunner::class)
class LocationTrackingTest {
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
        gps.publish(LocationEvent(EventType.LocationUpdate))
        hub.start(LocationEvent(EventType.Start, "T1"))
        assertEquals(true, gps.isRunning && beacons.isRunning)
        gps.publish(LocationEvent(EventType.LocationUpdate))
        beacons.publish(LocationEvent(EventType.LocationUnknown))
        beacons.publish(LocationEvent(EventType.StopFound))
        hub.stop()
        gps.publish(LocationEvent(EventType.LocationUpdate))
        assertEquals(listOf(EventType.Start, EventType.LocationUpdate, EventType.StopFound, EventType.Stop), seen)
        assertFalse(hub.isRunning() || gps.isRunning)
    }
}
