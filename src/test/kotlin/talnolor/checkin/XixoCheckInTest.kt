package talnolor.checkin

import android.app.NotificationManager
import android.content.Context
import de.rendavia.mobility.library.LibraryComponent
import de.rendavia.mobility.xixo.model.belteria.BelteriaCiBoNotificationActionService
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talnolor.BelteriaController
import talnolor.CheckInData
import talnolor.CheckedIn
import talnolor.CheckingIn
import talnolor.Notification
import talnolor.NotificationCode
import talnolor.NotReadyXiXoState
import talnolor.ReadyXiXoState
import talnolor.Stop
import talnolor.ticketing.MobilityHostTest

@RunWith(RobolectricTestRunner::class)
class XixoCheckInTest {
    private val app = RuntimeEnvironment.getApplication()
    private val host = XixoHost(app)
    private val component = host.component

    @After
    fun stop() = host.stop()

    /** The signed-in user opens the XiXo entry (the redirect the component registers) and checks in at Aachen Bushof, near where the phone is. */
    private fun checkedIn(): BelteriaController {
        val controller = host.session()
        assertTrue(component.xixoPart.stateService.services.value is ReadyXiXoState)
        component.xixoPart.stateService.status.value = CheckingIn
        controller.checkIn(CheckInData(Stop("Aachen Bushof", "de:05334:1001", lat = 50.7767, lon = 6.0898), 1, 0, 0, 0, false))
        MobilityHostTest.idleUntil { component.xixoPart.ticketService.currentTicket.value != null }
        return controller
    }

    /** checkin-6: the XiXo set-up makes the user's check-in session on the library's login; a check-in brings the status, the ticket and the SDK's notifications with their actions. */
    @Test
    fun xixoEntrySetsUpCheckInSession() {
        val controller = checkedIn()
        assertTrue(component.xixoPart.stateService.status.value is CheckedIn)
        assertEquals("eezy Aachen Bushof", component.xixoPart.ticketService.currentTicket.value!!.ticket.ticketName)
        controller.showNotification(Notification.create(NotificationCode.RemindToCheckOut, false))
        val shown = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications.single { it.channelId == "de.rendavia.mobility.belteria.cibo.error" }
        assertEquals(listOf("Continue", "Check out"), shown.actions.map { it.title.toString() })
    }

    /** checkin-7: the user taps a check-in notification's check-out action: the action service forwards it to the session (its trip log), and the reminder gives way to the SDK's answer. */
    @Test
    fun notificationActionReachesSession() {
        val controller = checkedIn()
        controller.showNotification(Notification.create(NotificationCode.RemindToCheckOut, false))
        val manager = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val shown = manager.allNotifications.single { it.channelId == "de.rendavia.mobility.belteria.cibo.error" }
        val tap = shadowOf(shown.actions[1].actionIntent).savedIntent
        assertEquals(BelteriaCiBoNotificationActionService::class.java.name, tap.component!!.className)
        Robolectric.buildService(BelteriaCiBoNotificationActionService::class.java, tap).create().startCommand(0, 1)
        val trip = talnolor.BundleBuilder(talnolor.ContextHolder3(app), component.xixoPart.ticketService.currentTicket.value!!.ticket.tripId)
        MobilityHostTest.idleUntil { trip.events.readAll().lastOrNull { it.type == talnolor.LocationEvent.EventType.Notification }?.messages == listOf("User selected 'check out' (Code 15)") }
        // The reminder with its actions is gone (the SDK may answer the check-out with one of its own).
        assertTrue(manager.allNotifications.none { it.channelId == "de.rendavia.mobility.belteria.cibo.error" && it.actions != null })
    }

    /** checkin-6: without a login the session is made but not ready; the library's later login logs it in, its logout logs it out. */
    @Test
    fun sessionFollowsLibraryLogin() {
        val redirect = Class.forName("de.rendavia.mobility.library.XiXoRedirectFragment").getDeclaredConstructor().newInstance()
        LibraryComponent::class.java.getMethod("register", redirect.javaClass).invoke(component, redirect)
        val controller = runBlocking { withTimeout(20_000) { component.xixoPart.controller.await() } }
        assertTrue(component.xixoPart.stateService.services.value is NotReadyXiXoState)
        MobilityHostTest.signIn(component, "anna@example.org", "Sommer-2024", "C-1001")
        MobilityHostTest.idleUntil(500) { controller.isReady() }
        runBlocking { component.authPart.userTokenService.logout() }
        MobilityHostTest.idleUntil(500) { !controller.isReady() }
    }
}
