package talnolor.services

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.ConnectionPushAbo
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
import stubs.hci.HciStandIn
import talnolor.AboOverviewFragment
import talnolor.PushException
import talnolor.PushSubscribe
import talnolor.TalnolorMessagingService
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil
import java.time.LocalDate
import java.time.ZoneId

@RunWith(RobolectricTestRunner::class)
class PushTest {
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
    private val app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
    private val abo = ConnectionPushAbo("abo-1", "ctx-1", "Hauptbahnhof", "Flughafen", "2026-12-15T09:00")

    @After
    fun stop() {
        System.clearProperty("hci.url")
        server.stop()
    }

    private fun views(root: View): List<View> = listOf(root) + ((root as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun current() = app.screenNavigation().getCurrentScreen()!!.requireView()

    /** services-3: the device registers its push token and subscribes a connection; the server keeps it until it is removed. */
    @Test
    fun connectionPushSubscribed() {
        assertEquals(-2, runCatching { runBlocking { PushSubscribe(app).subscribe(abo) } }.exceptionOrNull().let { (it as PushException).code })
        Robolectric.buildService(TalnolorMessagingService::class.java).create().get().onNewToken("token-1")
        runBlocking { PushSubscribe(app).subscribe(abo) }
        val userId = server.subscriptions.users.entries.single { it.value == "token-1" }.key
        assertEquals("ctx-1", server.subscriptions.subscriptions[userId]!!["abo-1"]!!.request["conSubscr"].toString().substringAfter(":").trim('"', '}'))
        assertTrue(PushRequest.getInstance().repository.hasAbo("abo-1"))

        runBlocking { PushSubscribe(app).unsubscribe("abo-1") }
        assertTrue(server.subscriptions.subscriptions[userId]!!.isEmpty())
        assertFalse(PushRequest.getInstance().subscriptionStore.hasSubscriptions())
    }

    /** services-1: the more menu's push alerts list the abos; the overview pauses one for today and resumes it; Delete all removes the user's abos. */
    @Test
    fun aboPausedAndAllDeleted() {
        Robolectric.buildService(TalnolorMessagingService::class.java).create().get().onNewToken("token-2")
        runBlocking { PushSubscribe(app).subscribe(abo) }
        MainConfig.instance.properties.properties.setProperty("MORE_SCREEN_ENTRIES", "about, push")
        val drawer = app.requireViewById<FrameLayout>(R.id.drawer_container).getChildAt(0) as ListView
        drawer.performItemClick(null, (0 until drawer.count).first { drawer.adapter.getItem(it) == "More" }, 0)
        shadowOf(Looper.getMainLooper()).idle()
        (current() as ListView).performItemClick(null, 1, 0)
        shadowOf(Looper.getMainLooper()).idle()
        val list = views(current()).filterIsInstance<ListView>().single()
        assertEquals("Hauptbahnhof – Flughafen", list.adapter.getItem(0))
        list.performItemClick(null, 0, 0)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(app.screenNavigation().getCurrentScreen() is AboOverviewFragment)
        val texts = views(current()).filterIsInstance<TextView>()
        assertEquals("Active", texts[1].text.toString())

        texts.filterIsInstance<SwitchCompat>().single().performClick()
        idleUntil { PushRequest.getInstance().repository.get("abo-1")!!.pauseEnd != null }
        val userId = server.subscriptions.users.keys.single()
        assertTrue(server.subscriptions.subscriptions[userId]!!["abo-1"]!!.paused)
        val endOfDay = LocalDate.now().plusDays(1).atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli() - 1000
        assertEquals(endOfDay, PushRequest.getInstance().repository.get("abo-1")!!.pauseEnd)
        idleUntil { texts[1].text.toString() == "Paused" }

        texts.filterIsInstance<SwitchCompat>().single().performClick()
        idleUntil { PushRequest.getInstance().repository.get("abo-1")!!.isPaused.not() }
        assertNull(PushRequest.getInstance().repository.get("abo-1")!!.pauseEnd)
        assertFalse(server.subscriptions.subscriptions[userId]!!["abo-1"]!!.paused)

        app.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        views(current()).filterIsInstance<Button>().single { it.text == "Delete all" }.performClick()
        idleUntil { !PushRequest.getInstance().subscriptionStore.hasSubscriptions() }
        assertTrue(server.subscriptions.users.isEmpty())
    }
}
