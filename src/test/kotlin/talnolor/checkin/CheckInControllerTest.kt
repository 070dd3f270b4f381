/*
 * Runs CheckInController end to end against the CiboStandIn server, with a GisProvider of two
 * stops and a tracking hub the controller gets from a factory lambda. Outcomes reach the test only
 * as strings in the events queue, written by the ResultSink delegate and by a tracking listener.
 * next() takes them in order with a 20-second limit, so the assertions also fix their order:
 * login, check-in, tracking start, tracking stop, check-out. One test checks that the easyConnect
 * option swaps the controller's config for the length of the trip.
 */
package talnolor.checkin

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.LocationManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.cibo.CiboStandIn
import talnolor.CheckIn
import talnolor.CheckInController
import talnolor.CheckInData
import talnolor.ConfigRegistry
import talnolor.ContextHolder3
import talnolor.Coordinate
import talnolor.Error
import talnolor.GisProvider
import talnolor.LocationEvent
import talnolor.LocationTrackingHub
import talnolor.Option
import talnolor.ResultSink
import talnolor.Stop
import talnolor.TrackingController
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CheckInControllerTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = CiboStandIn().start()
    /**
     * Passed unchanged to loginWithToken; the tests rely only on the controller accepting it.
     */
    private val token = "eyJhbGciOiJub25lIiwidHlwIjoiSldUIn0.eyJzdWIiOiJhbm5hIiwiZXhwIjo0MTAyNDQ0ODAwfQ."
    private val gis = GisProvider(listOf(
        LocationEvent.StopInfo(id = "de:05334:1001", globalId = "de:05334:1001", name = "Aachen Bushof", coordinate = Coordinate(50.7766, 6.0897)),
        LocationEvent.StopInfo(id = "de:05334:1002", globalId = "de:05334:1002", name = "Aachen Hbf", coordinate = Coordinate(50.7678, 6.0911)),
    ))
    /**
     * The avv configuration, pointed at the server's url.
     */
    private val config = ConfigRegistry().search("avv", "avv", server.url, emptyList())
    /**
     * A blocking, thread-safe queue, so events written on other threads can be awaited in order.
     */
    private val events = LinkedBlockingQueue<String>()
    /**
     * Set by checkInSucceeded so the ticket fetch at the end can use the trip's number.
     */
    private var tripId = ""
    private val delegate = object : ResultSink.Delegate {
        override fun loggedIn() { events += "loggedIn" }
        override fun checkInSucceeded(data: CheckInData, trip: CheckIn.Response) { events += "checkedIn ${trip.ticketName}"; tripId = trip.tripId }
        override fun checkInFailed(error: Error) { events += "checkInFailed ${error.code}" }
        override fun checkOutSucceeded(stop: LocationEvent.StopInfo) { events += "checkedOut ${stop.name}" }
        override fun checkOutFailed(error: Error) { events += "checkOutFailed ${error.code}" }
    }

    @After
    fun stop() = server.stop()

    /**
     * Returns null if nothing arrives within 20 seconds, and the following equality assertion then
     * fails.
     */
    private fun next() = events.poll(20, TimeUnit.SECONDS)

    /** checkin-12: the user logs in with the token, checks in at a stop, the trip is tracked and stored, and checking out at another stop ends it. */
    @Test
    fun logInCheckInAndCheckOut() {
        // Location permission and an enabled GPS provider are set up because the test expects
        // tracking to start after the check-in.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Built here, not inside the factory, so the listener is attached before the controller
        // uses the hub.
        val hub = LocationTrackingHub(gis, arrayListOf())
        hub.addListener(object : TrackingController.Listener {
            override fun onEvent(event: LocationEvent) { events += "tracking ${event.type}" }
        })
        // The lambda hands back the same hub on every call.
        val controller = CheckInController(config, ContextHolder3(app), { hub }, "")
        controller.addDelegate(delegate)
        // null means the login was accepted; the loggedIn event follows through the delegate.
        assertEquals(null, controller.loginWithToken(token))
        assertEquals("loggedIn", next())
        controller.startCheckIn(CheckInData(Stop("Aachen Bushof", "de:05334:1001", lat = 50.7767, lon = 6.0898), 1, 0, 0, 0, false))
        // The reported ticket name ends with the check-in stop's name.
        assertEquals("checkedIn eezy Aachen Bushof", next())
        // The queue order shows that check-in success is reported before tracking starts.
        assertEquals("tracking Start", next())
        assertTrue(controller.isCheckedIn())
        assertEquals("de:05334:1001", controller.getCheckInData()!!.stop.globalId)
        controller.checkOutAtStop(Stop("Aachen Hbf", "de:05334:1002", lat = 50.7679, lon = 6.0912))
        // On check-out, the tracking stop is reported before the check-out success.
        assertEquals("tracking Stop", next())
        assertEquals("checkedOut Aachen Hbf", next())
        assertFalse(controller.isCheckedIn())
        // checkin-17: the checked-out trip's ticket is fetched and mapped for the app.
        controller.fetchTripStatus(tripId.removePrefix("T").toLong()) { ticket, error -> events += "ticket ${ticket?.name} $error" }
        // fetchTripStatus took the trip id without its "T" prefix; the callback's null error is
        // printed as "null".
        assertEquals("ticket eezy Aachen Bushof - Aachen Hbf null", next())
    }

    /** checkin-14: a check-in with the EasyConnect option runs on the NL profile that ConfigRegistry picks (stops across the border count), the check-out goes back to the AVV tenant. */
    @Test
    fun easyConnectCheckInSwitchesTenant() {
        // A stop across the border, given only by its id and coordinate.
        val vaals = LocationEvent.StopInfo(globalId = "nl:0935:2001", coordinate = Coordinate(50.7712, 6.0186))
        // The avv area does not accept it, which is the baseline for the switch.
        assertFalse(config.areaOfValidity.accepts(vaals))
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val controller = CheckInController(config, ContextHolder3(app), { LocationTrackingHub(gis, arrayListOf()) }, "")
        controller.addDelegate(delegate)
        controller.loginWithToken(token)
        assertEquals("loggedIn", next())
        controller.startCheckIn(CheckInData(Stop("Aachen Bushof", "de:05334:1001", lat = 50.7767, lon = 6.0898), 1, 0, 0, 0, false, commonOptions = listOf(Option("easyConnect", "true"))))
        assertEquals("checkedIn eezy Aachen Bushof", next())
        // While checked in with easyConnect set to "true", controller.config is a profile whose
        // area accepts the cross-border stop.
        assertTrue(controller.config.areaOfValidity.accepts(vaals))
        controller.checkOutAtStop(Stop("Aachen Hbf", "de:05334:1002", lat = 50.7679, lon = 6.0912))
        assertEquals("checkedOut Aachen Hbf", next())
        // After check-out, the config's area refuses that stop again.
        assertFalse(controller.config.areaOfValidity.accepts(vaals))
        // A tenant that no provider knows is refused.
        assertThrows(IllegalArgumentException::class.java) { ConfigRegistry().search("xyz", "xyz", server.url, emptyList()) }
    }

    /** checkin-12: without a login no check-in is sent. */
    @Test
    fun checkInNeedsLogin() {
        // No loginWithToken call comes before startCheckIn.
        val controller = CheckInController(config, ContextHolder3(app), { LocationTrackingHub(gis, arrayListOf()) }, "")
        controller.addDelegate(delegate)
        controller.startCheckIn(CheckInData(Stop("Aachen Bushof", "de:05334:1001", lat = 50.7767, lon = 6.0898), 1, 0, 0, 0, false))
        // The failure arrives through the delegate with error code 12, not as an exception.
        assertEquals("checkInFailed 12", next())
    }
}
