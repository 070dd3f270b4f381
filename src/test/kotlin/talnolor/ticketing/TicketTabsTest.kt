package talnolor.ticketing

import android.content.Intent
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import de.rendavia.mobility.library.MobilityActivity
import haf.TickeosInitializer
import com.google.android.material.tabs.TabLayout
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.main.TalnolorApp
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.mobility.MobilityStandIn
import talnolor.TicketOverviewFragment
import talnolor.TicketTabsFragment
import de.talnolor.ticketing.web.TicketingWebFragment

@RunWith(RobolectricTestRunner::class)
class TicketTabsTest {
    private val server = MobilityStandIn().start()

    @After
    fun stop() {
        server.stop()
        // The overview has wrapped the library's screens in the app's drawer; later tests start without.
        TickeosInitializer.tickeosManager.dependencies = null
        TickeosInitializer.tickeosManager.component?.ticketDependencies?.set(null)
    }

    /** Opens the tickets stack of the app's drawer with the given billing URL set. */
    private fun openTickets(billingUrl: String?): TicketTabsFragment {
        val controller = Robolectric.buildActivity(TalnolorApp::class.java).setup()
        MainConfig.instance.properties.properties.apply { if (billingUrl == null) remove("TICKETING_BILLING_URL") else setProperty("TICKETING_BILLING_URL", billingUrl) }
        controller.newIntent(Intent("ACTION_SHOW_STACK").putExtra("EXTRA_STACK", "tickets"))
        shadowOf(Looper.getMainLooper()).idle()
        return controller.get().supportFragmentManager.fragments.filterIsInstance<TicketTabsFragment>().single()
    }

    /** ticketing-shell-8: the tickets tab shows the overview first and the billing page of the configured URL in its second tab. */
    @Test
    fun overviewAndBillingTabs() {
        val tabs = openTickets(server.billingUrl)
        val strip = tabs.requireView().requireViewById<TabLayout>(R.id.tabs)
        assertEquals(View.VISIBLE, strip.visibility)
        assertEquals(listOf("Tickets", "Billing"), (0 until strip.tabCount).map { strip.getTabAt(it)!!.text.toString() })
        val overview = tabs.childFragmentManager.findFragmentById(R.id.tabhost_history) as TicketOverviewFragment
        // The overview has started the ticketing library; its button opens the user's tickets there.
        assertTrue(TickeosInitializer.initialized)
        overview.requireView().requireViewById<Button>(R.id.ticket_overview_open).performClick()
        assertEquals(MobilityActivity::class.java.name, shadowOf(overview.requireActivity()).nextStartedActivity.component!!.className)

        strip.getTabAt(1)!!.select()
        shadowOf(Looper.getMainLooper()).idle()
        val page = tabs.childFragmentManager.findFragmentById(R.id.tabhost_history) as TicketingWebFragment
        val web = page.webView!!
        assertEquals(server.url + "ticketing/billing?lang=en", shadowOf(web).lastLoadedUrl)

        // The page may locate once the app has the location permission.
        val chrome = shadowOf(web).webChromeClient
        val answers = mutableListOf<Boolean>()
        shadowOf(page.requireActivity().application).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
        chrome.onGeolocationPermissionsShowPrompt("https://billing.example") { _, allow, _ -> answers += allow }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(true), answers)
        // Its loading progress shows until the page is there.
        chrome.onProgressChanged(web, 40)
        val bar = (page.requireView() as android.view.ViewGroup).getChildAt(1)
        assertEquals(View.VISIBLE, bar.visibility)
        chrome.onProgressChanged(web, 100)
        assertEquals(View.GONE, bar.visibility)
    }

    /** ticketing-shell-8: without a billing URL the overview is the only tab and the strip stays hidden. */
    @Test
    fun overviewOnlyWithoutBillingUrl() {
        val tabs = openTickets(null)
        val strip = tabs.requireView().requireViewById<TabLayout>(R.id.tabs)
        assertEquals(View.GONE, strip.visibility)
        assertEquals(1, strip.tabCount)
    }
}
