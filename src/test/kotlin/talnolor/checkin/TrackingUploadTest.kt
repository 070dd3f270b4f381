/*
 * Follows a trip's location events until they become a tracking bundle. A check-in is posted to
 * the server, and a BundleBuilder listens to a LocationTrackingHub with one hand-fed provider.
 * TrackingRequestBuilder then turns the recorded events into a request. TimeUtils.clock is fixed
 * at the start and moved forward by later, so the ten-minute gap between bundles is checked on
 * exact minutes; the @After method restores the system clock and stops the server.
 */
package talnolor.checkin

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.cibo.CiboStandIn
import talnolor.BundleBuilder
import talnolor.CheckInClient
import talnolor.CheckInConfiguration
import talnolor.CheckInPayload
import talnolor.Configuration
import talnolor.ContextHolder3
import talnolor.Coordinate
import talnolor.CurrentTrip
import talnolor.DataAgreement
import talnolor.DataVersion
import talnolor.LocationEvent
import talnolor.LocationEvent.EventType
import talnolor.TimeUtils
import talnolor.GisProvider
import talnolor.ListenerBaseProvider
import talnolor.LocationTrackingHub
import talnolor.TrackingRequestBuilder
import talnolor.nowDateTime
import java.time.Clock
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class TrackingUploadTest {
    private val app = RuntimeEnvironment.getApplication()
    private val server = CiboStandIn().start()
    /**
     * Client pointed at the server started above; every backend call in the tests goes through it.
     */
    private val client = CheckInClient(CheckInConfiguration(server.url), app)
    /**
     * The organization is given here as "AVV", while the request below is expected to carry "avv".
     */
    private val config = Configuration("AVV", "App", server.url, areaOfValidity = Configuration.GlobalIdStopFilter(ArrayList(), emptyList()), rules = { _, _, _ -> emptyList() })

    @After
    fun stop() {
        TimeUtils.clock = Clock.systemDefaultZone()
        server.stop()
    }

    /**
     * Moves the shared clock forward, and the offsets add up: later(5) then later(6) puts it 11
     * minutes past the start.
     */
    private fun later(minutes: Long) {
        TimeUtils.clock = Clock.offset(TimeUtils.clock, Duration.ofMinutes(minutes))
    }

    /** checkin-16: the trip's recorded events become a tracking bundle at most every ten minutes, with its waypoints, and the backend stores it. */
    @Test
    fun eventsAreBundledAndSentThrottled() = runBlocking {
        val start = Clock.systemDefaultZone()
        // Freezing the clock keeps every nowDateTime stamp equal until later moves it on.
        TimeUtils.clock = Clock.fixed(start.instant(), start.zone)
        val trip = client.postCheckIn(CheckInPayload(1, 0, 0, 0, "Aachen Bushof", "de:05334:1001", listOf(Coordinate(50.7767, 6.0898)), false), "token-anna").getOrThrow()
        // The first test confirms the check-in after posting it; the second test leaves this step
        // out.
        client.checkInConfirmed(talnolor.CheckInConfirmation(trip.tripId, false), "token-anna").getOrThrow()
        val bundles = BundleBuilder(ContextHolder3(app), trip.tripId)
        // An anonymous provider with the default start and stop; the test only calls publish on
        // it.
        val gps = object : ListenerBaseProvider() {}
        val hub = LocationTrackingHub(GisProvider(), arrayListOf(gps))
        // Registered before hub.start so that Start is recorded; together with the LocationUpdate
        // and the StopFound it makes the three events asserted below.
        bundles.registerListeners(hub)
        val bushof = LocationEvent.StopInfo(id = "de:05334:1001", name = "Aachen Bushof", coordinate = Coordinate(50.7767, 6.0898))
        hub.start(LocationEvent(EventType.Start, trip.tripId, LocationEvent.Location(Coordinate(50.7767, 6.0898), source = "checkin"), stops = listOf(bushof), time = nowDateTime()))
        val builder = TrackingRequestBuilder(config, DataVersion("7"), CurrentTrip(trip, nowDateTime().toString(), DataAgreement(true, nowDateTime())), bundles)
        later(5)
        gps.publish(LocationEvent(EventType.LocationUpdate, trip.tripId, LocationEvent.Location(Coordinate(50.7700, 6.0900), 12, 8.0, "gps"), time = nowDateTime()))
        // Five minutes into the trip nothing goes out yet.
        assertNull(builder.buildTrackingRequest(ContextHolder3(app), false))
        later(6)
        val hbf = LocationEvent.StopInfo(id = "de:05334:1002", name = "Aachen Hbf", coordinate = Coordinate(50.7679, 6.0912))
        gps.publish(LocationEvent(EventType.StopFound, trip.tripId, stops = listOf(hbf), time = nowDateTime()))
        // At 11 minutes the ten-minute gap has passed, so a request comes back together with the
        // sent marker that is stored further down.
        val (request, sent) = builder.buildTrackingRequest(ContextHolder3(app), false)!!
        assertEquals(trip.tripId, request.access)
        assertEquals("avv", request.organization)
        assertEquals(3, request.locationEvents!!.size)
        // One waypoint per stop event, each with a single stop: the Start's Bushof, then the
        // StopFound's Hbf.
        assertEquals(listOf("Aachen Bushof", "Aachen Hbf"), request.waypoints!!.map { it.stops.single().name })
        assertEquals("7", request.device!!.dataVersion)
        // The server must report the bundle as stored.
        assertTrue(client.fetchTrackingBundle(request, "token-anna").getOrThrow().stored)
        // Once sent, the same events make no new bundle.
        bundles.lastSentInfo = sent
        // The clock passes another ten-minute gap, so the null result below comes from the events
        // already being sent and not from the throttle.
        later(11)
        assertNull(builder.buildTrackingRequest(ContextHolder3(app), false))
    }

    /** checkin-16: a check-in stop known only by its global id leaves its waypoint without stops; the bundle is still built. */
    @Test
    fun startStopWithoutIdIsLeftOut() = runBlocking {
        val start = Clock.systemDefaultZone()
        TimeUtils.clock = Clock.fixed(start.instant(), start.zone)
        val trip = client.postCheckIn(CheckInPayload(1, 0, 0, 0, "Aachen Bushof", "de:05334:1001", listOf(Coordinate(50.7767, 6.0898)), false), "token-anna").getOrThrow()
        val bundles = BundleBuilder(ContextHolder3(app), trip.tripId)
        val gps = object : ListenerBaseProvider() {}
        val hub = LocationTrackingHub(GisProvider(), arrayListOf(gps))
        bundles.registerListeners(hub)
        // This stop has only a global id and no id, unlike bushof in the first test.
        val bushof = LocationEvent.StopInfo(globalId = "de:05334:1001", name = "Aachen Bushof", coordinate = Coordinate(50.7767, 6.0898))
        hub.start(LocationEvent(EventType.Start, trip.tripId, LocationEvent.Location(Coordinate(50.7767, 6.0898), source = "checkin"), stops = listOf(bushof), time = nowDateTime()))
        val builder = TrackingRequestBuilder(config, DataVersion("7"), CurrentTrip(trip, nowDateTime().toString(), DataAgreement(true, nowDateTime())), bundles)
        // Eleven minutes in one step passes the ten-minute gap at once.
        later(11)
        val hbf = LocationEvent.StopInfo(id = "de:05334:1002", name = "Aachen Hbf", coordinate = Coordinate(50.7679, 6.0912))
        gps.publish(LocationEvent(EventType.StopFound, trip.tripId, stops = listOf(hbf), time = nowDateTime()))
        val (request, _) = builder.buildTrackingRequest(ContextHolder3(app), false)!!
        // The first waypoint stays in the list with no stops, and the second holds Aachen Hbf.
        assertEquals(listOf(emptyList<String>(), listOf("Aachen Hbf")), request.waypoints!!.map { w -> w.stops.map { it.name } })
    }
}
