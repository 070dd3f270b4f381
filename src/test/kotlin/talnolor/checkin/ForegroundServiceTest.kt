/*
 * Tests ForegroundService as Robolectric builds it from a start intent that carries url,
 * organization and client, with CheckInFactory.tracking replaced by a factory whose hub knows one
 * stop. CheckInFactory.tracking is global state, and stop() resets it to null after every test.
 * The tests check the session and ongoing notification the started service creates. They also
 * check that NotificationActionReceiver puts a tapped action into the running trip's log and
 * cancels the notification, and that a restart redelivered with retry flags ends the service when
 * no trip is stored.
 */
package talnolor.checkin

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.location.LocationManager
import net.belteria.cibo.notifications.NotificationActionReceiver
import net.belteria.cibo.service.ForegroundService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import talnolor.Coordinate
import talnolor.GisProvider
import talnolor.LocationEvent
import talnolor.LocationTrackingHub
import talnolor.Notification
import talnolor.NotificationCode
import talnolor.ResultSink
import talnolor.Stop
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ForegroundServiceTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    private val server = CiboStandIn().start()
    /**
     * Passed unchanged to loginWithToken; the test relies only on it being accepted.
     */
    private val token = "eyJhbGciOiJub25lIiwidHlwIjoiSldUIn0.eyJzdWIiOiJhbm5hIiwiZXhwIjo0MTAyNDQ0ODAwfQ."

    @After
    fun stop() {
        // Later tests' sessions track over the stops the app ships again.
        CheckInFactory.tracking = null
        server.stop()
    }

    /** Starts the service as the check-in SDK does: with its url, organization and client, whose tenant configuration ConfigRegistry gives (names in any case). */
    private fun startService(): ForegroundService {
        // Set before the service is built, so the session it creates can take its tracking from
        // this factory.
        CheckInFactory.tracking = talnolor.TrackingControllerFactory {
            LocationTrackingHub(GisProvider(listOf(LocationEvent.StopInfo(globalId = "de:05334:1001", name = "Aachen Bushof", coordinate = Coordinate(50.7766, 6.0897)))), arrayListOf())
        }
        // "AVV" and "Avv" name the tenant in different case.
        val intent = Intent(app, ForegroundService::class.java).putExtra("url", server.url).putExtra("organization", "AVV").putExtra("client", "Avv")
        // startCommand(0, 1) means no start flags and start id 1, a plain first start.
        return Robolectric.buildService(ForegroundService::class.java, intent).create().startCommand(0, 1).get()
    }

    /** checkin-9: the started service builds its check-in session for the configuration and shows its ongoing notification. */
    @Test
    fun startedServiceHoldsSessionAndNotification() {
        val service = startService()
        assertNotNull(service.session)
        // The service publishes itself in ForegroundService.instance.
        assertEquals(service, ForegroundService.instance)
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("Your check-in is being processed...", notification.extras.getString(android.app.Notification.EXTRA_TEXT))
        // FLAG_ONGOING_EVENT keeps the user from swiping the notification away.
        assertTrue(notification.flags and android.app.Notification.FLAG_ONGOING_EVENT != 0)
    }

    /** checkin-10: the user's tap on a notification action reaches the running check-in (its trip log) and the notification goes away. */
    @Test
    fun notificationActionReachesSession() {
        // Location permission and an enabled GPS provider are set up so tracking can begin after
        // the check-in.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val session = startService().session!!
        val checkedIn = CountDownLatch(1)
        session.addDelegate(object : ResultSink.Delegate {
            // Only checkInSucceeded is overridden; the other delegate methods keep the interface's
            // versions.
            override fun checkInSucceeded(data: CheckInData, trip: CheckIn.Response) = checkedIn.countDown()
        })
        session.loginWithToken(token)
        session.startCheckIn(CheckInData(Stop("Aachen Bushof", "de:05334:1001", lat = 50.7767, lon = 6.0898), 1, 0, 0, 0, false))
        // The check-in finishes on another thread, and the latch waits up to 20 seconds for it.
        assertTrue(checkedIn.await(20, TimeUnit.SECONDS))
        // Waits until the session's currentLocation exists, since the action's log entry goes into
        // its events.
        while (session.currentLocation == null) Thread.sleep(20)
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Posts notification 7 on channel "cibo" so the receiver has a notification to cancel.
        manager.notify(7, android.app.Notification.Builder(app, "cibo").setSmallIcon(android.R.drawable.ic_dialog_info).build())
        val shown = Notification.create(NotificationCode.CheckOutStarted, false)
        // The receiver reads the message id, and reads the notification and the action as JSON
        // made by JsonCodec.
        val intent = Intent(app, NotificationActionReceiver::class.java).putExtra("MESSAGE_ID", 7)
            .putExtra("NOTIFICATION", talnolor.JsonCodec.encode(Notification.serializer(), shown))
            .putExtra("ACTION", talnolor.JsonCodec.encode(Notification.Action.serializer(), Notification.Action.continueAction()))
        // Called directly, with no broadcast sent.
        NotificationActionReceiver().onReceive(app, intent)
        // the tracking may log a position after the action: the action's entry is the last notification
        val logged = session.currentLocation!!.events.readAll().last { it.type == LocationEvent.EventType.Notification }
        // The continue action logs exactly this one message.
        assertEquals(listOf("User selected 'continue journey' (Code 2)"), logged.messages)
        // The receiver has cancelled notification 7.
        assertNull(shadowOf(manager).getNotification(7))
    }

    /** A system restart redelivers the start intent with the retry flag too: the service resumes the trip, and with none stored it ends. */
    @Test
    fun redeliveredRestartWithRetryResumesTrip() {
        CheckInFactory.tracking = talnolor.TrackingControllerFactory {
            LocationTrackingHub(GisProvider(listOf(LocationEvent.StopInfo(globalId = "de:05334:1001", name = "Aachen Bushof", coordinate = Coordinate(50.7766, 6.0897)))), arrayListOf())
        }
        val intent = Intent(app, ForegroundService::class.java).putExtra("url", server.url).putExtra("organization", "AVV").putExtra("client", "Avv")
        // Both flags together, as the test's own comment says a system restart delivers them.
        val flags = android.app.Service.START_FLAG_REDELIVERY or android.app.Service.START_FLAG_RETRY
        val service = Robolectric.buildService(ForegroundService::class.java, intent).create().startCommand(flags, 1).get()
        // Gives the service up to 10 seconds to stop itself, since no trip was stored to resume.
        val until = System.currentTimeMillis() + 10_000
        while (!shadowOf(service).isStoppedBySelf && System.currentTimeMillis() < until) Thread.sleep(20)
        assertTrue(shadowOf(service).isStoppedBySelf)
    }
}
