package talnolor.services

import android.os.Looper
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.main.TalnolorApp
import de.talnolor.utils.logger.RequestLogger
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.hci.HciStandIn
import talnolor.ConfigStore
import talnolor.DebugFragment
import talnolor.MoreFragment
import talnolor.RequestLogFragment

@RunWith(RobolectricTestRunner::class)
class RequestLogTest {

    /** services-14: the start's SERVER_INFO request is logged; the debug screen's Requests tab opens it with request and response tabs. */
    @Test
    fun debugRequestLogOpensLoggedRequest() {
        val server = HciStandIn().start()
        RuntimeEnvironment.getApplication().getSharedPreferences("runtime_overrides", 0).edit()
            .putString("de.talnolor.HCI_VARIANT", "stand-in|" + server.url).commit()
        val log = RequestLogger.getInstance().entries
        // Clears the list while holding the list's own monitor, so the clear cannot interleave
        // with other code that locks the same list.
        synchronized(log) { log.clear() }
        ConfigStore.serverInfo = null // the start asks for the server info it has not loaded yet
        try {
            val app = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
            // Waits at most 200 rounds of 20 ms, about 4 s, draining the main looper each round;
            // once an entry is logged, the remaining rounds do nothing. If nothing arrives, the
            // assertion at 122 is what fails.
            repeat(200) { if (log.isEmpty()) { Thread.sleep(20); shadowOf(Looper.getMainLooper()).idle() } }
            // This limits the More list to the debug entry before the More screen is opened, so
            // clicking row 0 at 114 opens the debug screen.
            MainConfig.instance.properties.properties.setProperty("MORE_SCREEN_ENTRIES", "debug")
            val drawer = app.requireViewById<FrameLayout>(R.id.drawer_container).getChildAt(0) as ListView
            // Looks up the drawer row labelled "More" by its adapter item; first throws if no row
            // has that label.
            drawer.performItemClick(null, (0 until drawer.count).first { drawer.adapter.getItem(it) == "More" }, 0)
            shadowOf(Looper.getMainLooper()).idle()
            (app.supportFragmentManager.fragments.filterIsInstance<MoreFragment>().single().requireView() as ListView).performItemClick(null, 0, 0)
            shadowOf(Looper.getMainLooper()).idle()
            val debug = app.supportFragmentManager.fragments.filterIsInstance<DebugFragment>().single()
            val strip = debug.requireView().requireViewById<TabLayout>(R.id.tabs)
            // Tab index 1 is the Requests tab.
            strip.getTabAt(1)!!.select()
            shadowOf(Looper.getMainLooper()).idle()
            val tab = debug.childFragmentManager.findFragmentById(R.id.tabhost_history) as RequestLogFragment
            // Here the history tab's root view is a single TextView holding the logged request's
            // method.
            val row = tab.requireView() as TextView
            assertEquals("SERVER_INFO", row.text.toString())

            row.performClick()
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals("SERVER_INFO", dialog.findViewById<TextView>(R.id.text_log_request_httpmethod)!!.text.toString())
            // The pager's parent holds the TabLayout as its first child, next to the pager.
            val pager = findPager(dialog.window!!.decorView)
            val tabs = ((pager.parent as android.view.ViewGroup).getChildAt(0) as TabLayout)
            assertEquals(listOf("Request", "Response"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
            val pages = pager.getChildAt(0) as RecyclerView
            // The RecyclerView inside ViewPager2 creates its page views only during layout.
            // Without this measure and layout pass, getChildAt(0) would return null.
            pages.measure(0, 0); pages.layout(0, 0, 1000, 2000)
            val request = ((pages.getChildAt(0) as ScrollView).getChildAt(0) as TextView).text.toString()
            // The request text doubles as the failure message, so a failing run shows what was
            // logged.
            assertTrue(request, request.contains("\"meth\":\"SERVER_INFO\""))
        } finally {
            // the stored variant would send later tests' requests to this stopped server
            RuntimeEnvironment.getApplication().getSharedPreferences("runtime_overrides", 0).edit().clear().commit()
            server.stop()
        }
    }

    /**
     * Returns the view if it is a ViewPager2, otherwise searches its children depth-first. A child
     * that is not a ViewGroup throws ClassCastException, and runCatching turns that into null so
     * the search moves on. firstNotNullOf throws if no branch holds a pager.
     */
    private fun findPager(view: android.view.View): ViewPager2 =
        if (view is ViewPager2) view else (0 until (view as android.view.ViewGroup).childCount).firstNotNullOf { runCatching { findPager(view.getChildAt(it)) }.getOrNull() }
}
