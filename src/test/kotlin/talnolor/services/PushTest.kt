package talnolor.services

import android.app.TimePickerDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import de.talnolor.app.MainConfig
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.LinePushAbo
import de.talnolor.data.push.PushRequest
import de.talnolor.main.TalnolorApp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.hci.HciStandIn
import talnolor.AboOverviewFragment
import talnolor.PushException
import talnolor.PushLineService
import talnolor.PushSubscribe
import talnolor.TalnolorMessagingService
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil
import java.time.LocalDate
import java.time.ZoneId
import talnolor.resetViewModelFactory
import talnolor.shell.openMoreEntry

@RunWith(RobolectricTestRunner::class)
class PushTest {
    init {
        // This init block runs before the property initializers, because the app below is built
        // while the test instance is constructed.
        resetViewModelFactory()
    }

    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
    private val app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
    private val abo = ConnectionPushAbo("abo-1", "ctx-1", "Hauptbahnhof", "Flughafen", "2026-12-15T09:00")

    @After
    fun stop() {
        System.clearProperty("hci.url")
        server.stop()
    }

    /**
     * Collects the tree depth-first with each parent before its children, so index positions in
     * later filters follow layout order.
     */
    private fun views(root: View): List<View> = listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun current() = app.screenNavigation().getCurrentScreen()!!.requireView()

    /** Opens the more menu's push alerts and their first abo, titled [title]. */
    private fun openFirstAbo(title: String) {
        app.openMoreEntry("push")
        val list = views(current()).filterIsInstance<ListView>().single()
        assertEquals(title, list.adapter.getItem(0))
        list.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        // Each test relies on the first list item leading to AboOverviewFragment; the assertion
        // stops a test early if it does not.
        assertTrue(app.screenNavigation().getCurrentScreen() is AboOverviewFragment)
    }

    /** services-3: the device registers its push token and subscribes a connection; the server keeps it until it is removed. */
    @Test
    fun connectionPushSubscribed() {
        // Before any token is registered, subscribe is expected to fail with a PushException of
        // code -2; any other exception type makes the cast throw.
        assertEquals(-2, runCatching { runBlocking { PushSubscribe(app).subscribe(abo) } }.exceptionOrNull().let { (it as PushException).code })
        Robolectric.buildService(TalnolorMessagingService::class.java).create().get().onNewToken("token-1")
        runBlocking { PushSubscribe(app).subscribe(abo) }
        val userId = server.subscriptions.users.entries.single { it.value == "token-1" }.key
        // The conSubscr part is expected to be a key and a quoted value. The text after the first
        // colon, with quotes and the closing brace trimmed, is the context id.
        assertEquals("ctx-1", server.subscriptions.subscriptions[userId]!!["abo-1"]!!.request["conSubscr"].toString().substringAfter(":").trim('"', '}'))
        assertTrue(PushRequest.getInstance().repository.hasAbo("abo-1"))

        runBlocking { PushSubscribe(app).unsubscribe("abo-1") }
        assertTrue(server.subscriptions.subscriptions[userId]!!.isEmpty())
        // Removing the only abo leaves the subscription store empty.
        assertFalse(PushRequest.getInstance().subscriptionStore.hasSubscriptions())
    }

    /** services-1: the more menu's push alerts list the abos; the overview pauses one for today and resumes it; Delete all removes the user's abos. */
    @Test
    fun aboPausedAndAllDeleted() {
        Robolectric.buildService(TalnolorMessagingService::class.java).create().get().onNewToken("token-2")
        runBlocking { PushSubscribe(app).subscribe(abo) }
        openFirstAbo("Hauptbahnhof – Flughafen")
        val texts = views(current()).filterIsInstance<TextView>()
        // texts[0] holds the abo's content description and texts[1] its status, in the order views
        // produced them.
        assertEquals("Active", texts[1].text.toString())
        assertTrue(texts[0].contentDescription.startsWith("Push alert for the connection from Hauptbahnhof to Flughafen on "))

        texts.filterIsInstance<SwitchCompat>().single().performClick()
        // The pause is sent asynchronously, so the stored pauseEnd is polled for up to 1000.
        idleUntil(1000) { PushRequest.getInstance().repository.get("abo-1")!!.pauseEnd != null }
        val userId = server.subscriptions.users.keys.single()
        assertTrue(server.subscriptions.subscriptions[userId]!!["abo-1"]!!.paused)
        // Pausing for today is expected to end one second before the next local midnight: the
        // start of the following day in the system zone, minus 1000 ms, which is 23:59:59.
        val endOfDay = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1000
        assertEquals(endOfDay, PushRequest.getInstance().repository.get("abo-1")!!.pauseEnd)
        idleUntil(1000) { texts[1].text.toString() == "Paused" }
        assertEquals("No alerts for the rest of today.", texts[2].text.toString())

        texts.filterIsInstance<SwitchCompat>().single().performClick()
        // Resuming is expected to clear both pauseEnd and the server's paused flag.
        idleUntil(1000) { PushRequest.getInstance().repository.get("abo-1")!!.isPaused.not() }
        assertNull(PushRequest.getInstance().repository.get("abo-1")!!.pauseEnd)
        assertFalse(server.subscriptions.subscriptions[userId]!!["abo-1"]!!.paused)

        // Back returns from the overview to the abo list, which holds Delete all.
        app.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        views(current()).filterIsInstance<Button>().single { it.text == "Delete all" }.performClick()
        idleUntil(1000) { !PushRequest.getInstance().subscriptionStore.hasSubscriptions() }
        // Delete all is expected to unregister the user at the server, leaving no users at all.
        assertTrue(server.subscriptions.users.isEmpty())
    }

    /** services-2: the editor of an interval abo moves its start to the picked time (5-minute steps); its length is kept up to PUSH_MAX_INTERVALL_MINUTES and it is subscribed again. */
    @Test
    fun intervalBeginPicked() {
        Robolectric.buildService(TalnolorMessagingService::class.java).create().get().onNewToken("token-3")
        runBlocking { PushSubscribe(app).subscribe(IntervalPushAbo("abo-2", "Hauptbahnhof", "Messe", "07:00", "09:30")) }
        // The limit is set after subscribing but before the editor opens, so the editor works with
        // 60 minutes.
        MainConfig.instance.properties.properties.setProperty("PUSH_MAX_INTERVALL_MINUTES", "60")
        openFirstAbo("Hauptbahnhof – Messe")
        views(current()).filterIsInstance<Button>().single { it.text == "Edit" }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val interval = views(current()).filterIsInstance<TextView>().single { it.text.startsWith("Connections") }
        assertEquals("Connections from 07:00 to 09:30", interval.text.toString())
        interval.performClick()
        val picker = ShadowDialog.getLatestDialog() as TimePickerDialog
        // Picking 8:07 is expected to snap down to 08:05. The original length, 07:00 to 09:30, is
        // 150 minutes, above the 60-minute limit, so the end becomes 08:05 + 60 = 09:05.
        picker.updateTime(8, 7)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The label updates synchronously on confirm, while the stored abo and the resubscribe
        // follow asynchronously.
        assertEquals("Connections from 08:05 to 09:05", interval.text.toString())
        val userId = server.subscriptions.users.keys.single()
        idleUntil(1000) { (PushRequest.getInstance().repository.get("abo-2") as IntervalPushAbo).intervalEnd.toString() == "09:05" }
        assertTrue(server.subscriptions.subscriptions[userId]!!["abo-2"]!!.request["intvlSubscr"].toString().contains("08:05"))
    }

    /** services-3: a line's push is removed from its overview through the line service; the server no longer has it. */
    @Test
    fun linePushRemoved() {
        Robolectric.buildService(TalnolorMessagingService::class.java).create().get().onNewToken("token-4")
        // Both callbacks do nothing; the outcome is read from the server and the repository
        // instead.
        runBlocking { PushLineService(app, object : PushLineService.Callback {
            override fun onUnsubscribed(lineId: String) {}
            override fun onError(message: String) {}
        }).subscribe(LinePushAbo("abo-3", "S1", "Line S1")) }
        val userId = server.subscriptions.users.keys.single()
        assertTrue(server.subscriptions.subscriptions[userId]!!.containsKey("abo-3"))
        openFirstAbo("Line S1")
        views(current()).filterIsInstance<Button>().single { it.text == "Delete" }.performClick()
        // The overview is left once the delete finishes, which marks the point at which the server
        // is checked.
        idleUntil(1000) { app.screenNavigation().getCurrentScreen() !is AboOverviewFragment }
        assertTrue(server.subscriptions.subscriptions[userId]!!.isEmpty())
        assertFalse(PushRequest.getInstance().repository.hasAbo("abo-3"))
    }

    /** services-3: at the start the app registers the device's push token again (no agreement asked for). */
    @Test
    fun registeredAtStart() {
        Robolectric.buildService(TalnolorMessagingService::class.java).create().get().onNewToken("token-5")
        // A token alone does not register the user; registration is expected only once the second
        // activity starts.
        assertTrue(server.subscriptions.users.isEmpty())
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        // the start's permission request (PermissionCheckTask) is answered before the later workers run
        shadowOf(activity).lastRequestedPermission?.let { request ->
            activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        }
        // The registration runs after the permission answer above, so the token's arrival at the
        // server is polled.
        idleUntil(1000) { server.subscriptions.users.containsValue("token-5") }
    }
}
