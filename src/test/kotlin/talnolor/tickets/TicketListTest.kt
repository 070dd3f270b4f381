package talnolor.tickets

import android.content.Intent
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mobility.library.MobilityActivity
import de.rendavia.mobility.ticketlist.ui.R
import eos.uptrade.ui_components.EosUiListItem
import eos.uptrade.ui_components.EosUiTicket
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talnolor.LibraryHostComponent
import talnolor.LoadStateFooterAdapter
import talnolor.TicketHistoryAdapter
import talnolor.ticketing.MobilityHostTest
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil
import talnolor.ticketing.MobilityHostTest.Companion.nav
import talnolor.CustomerBuyConfirmRequest
import talnolor.EntitlementBuyRequestDto
import talnolor.EntitlementBuyResponseDto
import talnolor.EntitlementSpecification
import de.rendavia.mobility.ticket.ui.common.TicketActivity

/** The ticket dashboard and history, started as the app starts MobilityActivity, against stubs/mobility-server. */
@RunWith(RobolectricTestRunner::class)
class TicketListTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var component: LibraryHostComponent

    @Before
    fun start() {
        component = MobilityHostTest.libraryComponent(app)
    }

    @After
    fun stop() {
        MobilityHostTest.signOut(component)
    }

    /** Signs anna (or another customer) in at the stand-in's token endpoint and stores the session as the login does. */
    private fun login(user: String = "anna@example.org", password: String = "Sommer-2024", customerId: String = "C-1001") = MobilityHostTest.signIn(component, user, password, customerId)

    /** Runs the main looper until [done] holds, while the backend answers on other threads. */

    private fun launch(): MobilityActivity {
        val activity = Robolectric.buildActivity(MobilityActivity::class.java, Intent(app, MobilityActivity::class.java)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun MobilityActivity.destination() =
        nav.currentDestination!!.id

    private fun MobilityActivity.openHistory(): RecyclerView {
        requireViewById<EosUiListItem>(R.id.ticketHistoryListItem).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.eos_mob_ticketlist__fragment_ticket_history, destination())
        return requireViewById(R.id.ticketHistoryRecycler)
    }

    private fun RecyclerView.history() = (adapter as ConcatAdapter).adapters.filterIsInstance<TicketHistoryAdapter>().single()

    /** tickets-1: with no intent action MobilityActivity opens the dashboard: guest greeting, no valid ticket, the empty card; the history entry opens the history, which sends a guest to the conditional login. */
    @Test
    fun dashboardIsTheStartDestination() {
        val activity = launch()
        assertEquals(R.id.eos_mob_ticketlist__fragment_ticket_dashboard, activity.destination())
        idleUntil { activity.requireViewById<TextView>(R.id.welcomeText).text.toString() == "Hello" }
        assertEquals("No valid tickets", activity.requireViewById<TextView>(R.id.ticketSummaryText).text.toString())
        assertEquals(1, activity.requireViewById<RecyclerView>(R.id.ticketPager).adapter!!.itemCount)
        activity.requireViewById<EosUiListItem>(R.id.ticketHistoryListItem).performClick()
        idleUntil { activity.destination() == de.rendavia.mobility.zvp.ui.R.id.eos_mob_zvp__nav_conditional_login }
    }

    /** tickets-1: the dashboard's XiXo entry opens the XiXo redirect; its buy button the app's tariff search; its account entry the conditional login. */
    @Test
    fun dashboardEntriesOpenTheirScreens() {
        val login = launch()
        login.requireViewById<EosUiListItem>(R.id.accountListItem).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.eos_mob_zvp__nav_conditional_login, login.destination())

        val activity = launch()
        activity.requireViewById<android.view.View>(R.id.buyNewTicketButton).performClick()
        val shop = shadowOf(activity).nextStartedActivity
        assertEquals("de.talnolor.main.TalnolorApp", shop.component!!.className)
        assertEquals("tariffsearch", shop.getStringExtra("EXTRA_STACK"))
        activity.requireViewById<EosUiListItem>(R.id.xixoListItem).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // the XiXo redirect sends a guest on to the conditional login
        idleUntil { activity.destination() == de.rendavia.mobility.zvp.ui.R.id.eos_mob_zvp__nav_conditional_login }
    }

    /** tickets-1: a ticket bought and paid is on the dashboard as valid; a tap opens it in the ticket viewer. */
    @Test
    fun validTicketOpensTheViewer() {
        login("ben@example.org", "Winter-2025", "C-1002")
        val api = component.ticketListPart.entitlementApi
        val order = runBlocking { api.customerBuy(EntitlementBuyRequestDto(190, 1, "Ben", "Kurz", null, EntitlementSpecification("short-trip"), null, null, "uuid-2")) } as EntitlementBuyResponseDto
        MobilityHostTest.server.payments.setPaid(order.orderId)
        val ticketId = runBlocking { api.customerBuyConfirm(CustomerBuyConfirmRequest(order.orderId)) }.staticEntitlements.single().entitlementId

        val activity = launch()
        idleUntil { activity.requireViewById<TextView>(R.id.ticketSummaryText).text.toString() == "1 valid ticket" }
        val pager = activity.requireViewById<RecyclerView>(R.id.ticketPager)
        idleUntil { pager.findViewHolderForAdapterPosition(0) != null }
        // The pager's cards are narrower than the list, so the next one shows.
        assertTrue(pager.width > 0)
        assertEquals((pager.width * 0.86f).toInt(), pager.findViewHolderForAdapterPosition(0)!!.itemView.layoutParams.width)
        pager.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivity() != null }
        val viewer = shadowOf(activity).nextStartedActivity
        assertEquals(TicketActivity::class.java.name, viewer.component!!.className)
        assertEquals("zvp", viewer.getStringExtra("sourceKey"))
        assertEquals(ticketId.toString(), viewer.getStringExtra("ticketId"))
    }

    /** tickets-1: a signed-in customer is greeted with the name of the customer backend; the XiXo entry tells the state of her XiXo service; the data entry opens her profile, the favourites the app's history. */
    @Test
    fun signedInCustomerIsGreetedByName() {
        // a customer whose XiXo service no test activates (the stand-in keeps it per customer)
        login("dora@example.org", "Fruehling-2022", "C-1004")
        val activity = launch()
        idleUntil { activity.requireViewById<TextView>(R.id.welcomeText).text.toString() == "Hello Dora Lind" }
        idleUntil { activity.requireViewById<EosUiListItem>(R.id.xixoListItem).subtitleText?.toString() == "Not activated" }
        activity.requireViewById<EosUiListItem>(R.id.favoritesListItem).performClick()
        assertEquals("history", shadowOf(activity).nextStartedActivity.getStringExtra("EXTRA_STACK"))
        idleUntil { activity.requireViewById<EosUiListItem>(R.id.dataListItem).isEnabled }
        activity.requireViewById<EosUiListItem>(R.id.dataListItem).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.eos_mob_customer__nav_fragment_profile, activity.destination())
    }

    /** tickets-2: the history pages through the customer's 23 tickets (a page of 20, then 3), latest first; a ticket opens its detail. */
    @Test
    fun historyPagesAndOpensDetail() {
        login()
        val activity = launch()
        val recycler = activity.openHistory()
        // The first page of 20 and, as the list is shown, the last 3.
        idleUntil { recycler.history().itemCount == 23 }
        val latest = recycler.history().snapshot().first()!!
        assertEquals("5022", latest.ticketId)
        assertEquals("Short trip", latest.name)

        recycler.scrollToPosition(0)
        idleUntil { recycler.findViewHolderForAdapterPosition(0) != null }
        (recycler.findViewHolderForAdapterPosition(0)!!.itemView as EosUiTicket).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.eos_mob_ticketlist__fragment_ticket_history_detail, activity.destination())
    }

    /** tickets-2: without a login the history sends the user to the conditional login; logged in there, the user is back in the history, which lists the tickets. */
    @Test
    fun historyAfterLogin() {
        val activity = launch()
        activity.requireViewById<EosUiListItem>(R.id.ticketHistoryListItem).performClick()
        idleUntil { activity.destination() == de.rendavia.mobility.zvp.ui.R.id.eos_mob_zvp__nav_conditional_login }
        activity.requireViewById<android.view.View>(de.rendavia.mobility.zvp.ui.R.id.btnLogin).performClick()
        var browser: Intent? = null
        idleUntil { browser = shadowOf(activity).nextStartedActivityForResult?.intent; browser != null }
        val state = browser!!.getParcelableExtra("startIntent", Intent::class.java)!!.data!!.getQueryParameter("state")
        // the identity provider's answer (sign-in is not rebuilt: the stand-in takes the code as the user)
        shadowOf(activity).receiveResult(browser, android.app.Activity.RESULT_OK, Intent().setData(android.net.Uri.parse("x://auth?code=anna@example.org&state=$state")))
        idleUntil { activity.destination() == R.id.eos_mob_ticketlist__fragment_ticket_history }
        val recycler = activity.requireViewById<RecyclerView>(R.id.ticketHistoryRecycler)
        idleUntil { recycler.history().itemCount == 23 }
    }
}
