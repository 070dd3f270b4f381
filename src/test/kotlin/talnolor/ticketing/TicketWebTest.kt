package talnolor.ticketing

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import androidx.core.os.bundleOf
import de.talnolor.android.R
import de.talnolor.main.TalnolorApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.TicketWebFragment
import talnolor.TicketWebOverviewScreen
import de.talnolor.ticketing.tickeos.MobileShopConnector

@RunWith(RobolectricTestRunner::class)
class TicketWebTest {

    /** ticketing-shell-9: a signed-in user's HTML ticket shows in the web view; a foreign link opens outside, a link home stays. */
    @Test
    fun htmlTicketShownAndForeignLinksLeave() {
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        val component = MobilityHostTest.libraryComponent(activity.application)
        // Sign-out sits in the finally block, so a failing assertion still leaves no signed-in
        // user behind for later tests.
        try {
            MobilityHostTest.signIn(component, "anna@example.org", "Sommer-2024", "C-1001")
            // The fragment gets its ticket id only through this argument key, so the key string
            // must match the one the screen reads.
            val screen = TicketWebFragment().apply { arguments = bundleOf("de.talnolor.ticketing.web.TicketScreen.EXTRA_TICKET_ID" to "5001") }
            activity.screenNavigation().pushScreen(screen, 0)
            shadowOf(Looper.getMainLooper()).idle()
            val web = shadowOf(screen.requireView().requireViewById<WebView>(R.id.ticket_web_content))
            // The HTML arrives asynchronously, so this polls up to 200 times, 20 ms apart (about 4
            // s), idling the looper on each pass until a page has been loaded; once it is there
            // the remaining passes do nothing.
            repeat(200) { if (web.lastLoadDataWithBaseURL == null) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) } }
            val page = web.lastLoadDataWithBaseURL!!
            assertEquals(MobilityHostTest.server.url, page.baseUrl)
            assertTrue(page.data, page.data.contains("<h1>Day ticket AB</h1>"))

            val view = screen.requireView().requireViewById<WebView>(R.id.ticket_web_content)
            // True means the web view does not load the link itself; instead an ACTION_VIEW intent
            // for that URL must have been started, as checked next.
            assertTrue(web.webViewClient.shouldOverrideUrlLoading(view, "https://example.org/terms"))
            val opened = shadowOf(activity).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals("https://example.org/terms", opened.dataString)
            // A link on the server's own URL returns false, so the web view loads it in place and
            // no intent is started.
            assertFalse(web.webViewClient.shouldOverrideUrlLoading(view, MobilityHostTest.server.url + "ticketing/tickets/5000"))
            // Leaving the screen unbinds the browser's connection.
            activity.screenNavigation().goBack()
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse(screen.isAdded)
        } finally {
            MobilityHostTest.signOut(component)
        }
    }

    /**
     * ticketing-shell-10, ticketing-shell-9: the connector's purchased ticket opens the web overview,
     * whose pending notification opens the ticket's page on top of it, once.
     */
    @Test
    fun purchasedTicketOpensOverviewAndItsTicket() {
        val activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
        MobilityHostTest.libraryComponent(activity.application)
        // The null third argument is passed as is; the ticket id alone is what the assertions
        // below follow.
        MobileShopConnector().showPurchasedTicket(activity, "5001", null)
        shadowOf(Looper.getMainLooper()).idle()
        // The ticket page is the current screen; going back must reveal the overview underneath,
        // which shows the page was pushed on top of it.
        val page = activity.screenNavigation().getCurrentScreen() as TicketWebFragment
        assertEquals("5001", page.requireArguments().getString("de.talnolor.ticketing.web.TicketScreen.EXTRA_TICKET_ID"))
        activity.screenNavigation().goBack()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(activity.screenNavigation().getCurrentScreen() is TicketWebOverviewScreen)
    }
}
