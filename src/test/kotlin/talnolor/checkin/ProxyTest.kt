/*
 * Runs a full check-in through Proxy against a server started for the test and a ForegroundService
 * built with Robolectric. The proxy's delegate records the login and the check-in, and the test
 * polls the main looper until it has heard both. It then checks the extras of the started service
 * intent, that the service's session lists the proxy as a delegate, and the text of the service's
 * notification. The @After method resets CheckInFactory.tracking and stops the server.
 */
package talnolor.checkin

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Looper
import net.belteria.cibo.service.ForegroundService
import net.belteria.cibo.service.Proxy
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.cibo.CiboStandIn
import talnolor.CheckIn
import talnolor.CheckInData
import talnolor.CheckInFactory
import talnolor.ConfigRegistry
import talnolor.Coordinate
import talnolor.GisProvider
import talnolor.LocationEvent
import talnolor.LocationTrackingHub
import talnolor.ResultSink
import talnolor.Stop
import talnolor.TrackingControllerFactory

@RunWith(RobolectricTestRunner::class)
class ProxyTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = CiboStandIn().start()
    /**
     * The configuration is looked up with the server's url, so the session talks to the server
     * started on the line above.
     */
    private val config = ConfigRegistry().search("avv", "avv", server.url, emptyList())
    /**
     * Passed to loginWithToken; the test only expects the loggedIn callback that follows.
     */
    private val token = "eyJhbGciOiJub25lIiwidHlwIjoiSldUIn0.eyJzdWIiOiJhbm5hIiwiZXhwIjo0MTAyNDQ0ODAwfQ."

    @After
    fun stop() {
        // Later tests' sessions track over the stops the app ships again.
        CheckInFactory.tracking = null
        server.stop()
    }

    /** checkin-8: a check-in through the proxy starts and binds the foreground service, runs on the controller, and reaches the proxy's delegates and the service's notification. */
    @Test
    fun checkInStartsServiceAndReachesDelegates() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // Tracking override: a hub without providers whose GIS knows only Aachen Bushof, the stop
        // the check-in starts from.
        CheckInFactory.tracking = TrackingControllerFactory {
            LocationTrackingHub(GisProvider(listOf(LocationEvent.StopInfo(id = "de:05334:1001", globalId = "de:05334:1001", name = "Aachen Bushof", coordinate = Coordinate(50.7766, 6.0897)))), arrayListOf())
        }
        val proxy = Proxy(CheckInFactory.create(config, app), config, app)
        val heard = mutableListOf<String>()
        proxy.addDelegate(object : ResultSink.Delegate {
            override fun loggedIn() { heard += "loggedIn" }
            override fun checkInSucceeded(data: CheckInData, trip: CheckIn.Response) { heard += "checkedIn ${trip.ticketName}" }
        })
        // The service the proxy binds: started as the system would, with the proxy's extras.
        val start = Intent(app, ForegroundService::class.java).putExtra("url", server.url).putExtra("organization", "avv").putExtra("client", "avv")
        val service = Robolectric.buildService(ForegroundService::class.java, start).create().startCommand(0, 1).get()
        // Registering the service's binder for its component lets the proxy's bindService connect
        // to this instance under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, ForegroundService::class.java), service.onBind(start))

        proxy.loginWithToken(token)
        proxy.startCheckIn(CheckInData(Stop("Aachen Bushof", "de:05334:1001", lat = 50.7767, lon = 6.0898), 1, 0, 0, 0, false))
        val until = System.currentTimeMillis() + 20_000
        // The callbacks arrive from background work, so the loop idles the main looper every 20 ms
        // until two events are heard or 20 s have passed; the assertion below then reports any
        // shortfall.
        while (heard.size < 2 && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(listOf("loggedIn", "checkedIn eezy Aachen Bushof"), heard)
        // nextStartedService is the intent the proxy used to start the service, and its url,
        // organization and client extras must match the ones given to the service above.
        val started = shadowOf(app).nextStartedService
        assertEquals(listOf(server.url, "avv", "avv"), listOf("url", "organization", "client").map { started.getStringExtra(it) })
        assertTrue(service.session!!.delegates.contains(proxy))
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as android.app.NotificationManager).allNotifications.last()
        // The last notification posted must end with the name of the start stop.
        assertTrue(shown.extras.getString(android.app.Notification.EXTRA_TEXT)!!.endsWith("from Aachen Bushof"))
    }
}
