package talnolor.customer

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mobility.customer.ui.R
import de.rendavia.mobility.library.MobilityActivity
import eos.uptrade.ui_components.EosUiListItem
import eos.uptrade.ui_components.EosUiUserCard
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import talnolor.LibraryHostComponent
import talnolor.ticketing.MobilityHostTest
import talnolor.ticketing.MobilityHostTest.Companion.nav
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil

/** The account screens of the customer nav graph in MobilityActivity, against stubs/mobility-server. */
@RunWith(RobolectricTestRunner::class)
class CustomerNavGraphTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var component: LibraryHostComponent

    @Before
    fun start() {
        component = MobilityHostTest.libraryComponent(app)
        MobilityHostTest.signIn(component, "anna@example.org", "Sommer-2024", "C-1001")
    }

    private val activities = mutableListOf<ActivityController<MobilityActivity>>()

    @After
    fun stop() {
        // The screens' loads end with their activity, before the login they run under.
        activities.forEach { it.pause().stop().destroy() }
        shadowOf(Looper.getMainLooper()).idle()
        MobilityHostTest.signOut(component)
    }

    private fun start(intent: Intent) = Robolectric.buildActivity(MobilityActivity::class.java, intent).also { activities += it }.setup().get()

    private fun launch(destination: Int): MobilityActivity {
        val activity = start(Intent(app, MobilityActivity::class.java))
        activity.nav.navigate(destination)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) as EosUiListItem }

    private fun RecyclerView.row(headline: String) = rows().single { it.headlineText.toString() == headline }

    /** auth-customer-8: after the sign-in, the host's LOGIN intent goes through the conditional login on to the profile of the customer graph. */
    @Test
    fun loginIntentLandsOnProfile() {
        val activity = start(component.loginIntent.get())
        idleUntil(750) { activity.nav.currentDestination!!.id == R.id.eos_mob_customer__nav_fragment_profile }
        assertEquals("Profile", activity.supportActionBar!!.title.toString())
        assertTrue(activity.nav.graph.findNode(R.id.eos_mob_customer__nav_graph_change_password) != null)
    }

    /** auth-customer-9: from the start (Tickets, the dashboard's menu Account) the account overview shows the customer's name and number and its entries; Services opens the service list. */
    @Test
    fun accountOverview() {
        val activity = MobilityHostTest.dashboard(Robolectric.buildActivity(de.talnolor.main.TalnolorApp::class.java).setup().get()).also { activities += it }.get()
        shadowOf(activity).clickMenuItem(de.rendavia.mobility.ticketlist.ui.R.id.ticketListAccountItem)
        idleUntil(750) { activity.nav.currentDestination!!.id == R.id.eos_mob_customer__nav_fragment_account }
        val card = activity.requireViewById<EosUiUserCard>(R.id.userCard)
        idleUntil(750) { card.headlineText.toString() == "Anna Berg" }
        assertEquals("100-200-300", card.subtitleText.toString())
        val list = activity.requireViewById<RecyclerView>(R.id.accountRecyclerView)
        idleUntil(750) { list.childCount > 0 && list.rows().all { it.isEnabled } }
        assertEquals(listOf("Orders", "Connection key", "Payment methods", "Services", "Imprint"), (list.adapter as talnolor.AccountListAdapter).currentList.map { activity.getString(it.headline) })
        list.apply { measure(0, 0); layout(0, 0, 1000, 4000) }.row("Services").performClick()
        idleUntil(750) { activity.nav.currentDestination!!.id == R.id.eos_mob_customer__nav_fragment_service_list }
    }

    /** auth-customer-10: the profile lists the customer's name, address and e-mail; logging out ends the session in the browser and closes the profile. */
    @Test
    fun profileAndLogout() {
        val activity = launch(R.id.eos_mob_customer__nav_fragment_profile)
        val list = activity.requireViewById<RecyclerView>(R.id.profileRecyclerView)
        val items = list.adapter as talnolor.ProfileListAdapter
        fun subtitle(headline: String) = items.currentList.single { activity.getString(it.headline) == headline }.subtitle?.describe(activity)?.toString()
        // Address and personal data come from separate requests: either may arrive first.
        idleUntil(750) { items.itemCount == 6 && subtitle("Address") == "Lindenweg 4, 10115 Berlin" && subtitle("Personal data") != null }
        assertEquals("Anna Berg", subtitle("Personal data"))
        idleUntil(750) { subtitle("E-mail") == "anna@example.org" }

        activity.requireViewById<View>(R.id.btnLogout).performClick()
        var browser: Intent? = null
        idleUntil(750) { browser = shadowOf(activity).nextStartedActivityForResult?.intent; browser != null }
        assertEquals("/auth/logout", browser!!.getParcelableExtra("startIntent", Intent::class.java)!!.data!!.path)
        idleUntil(750) { activity.nav.currentDestination!!.id != R.id.eos_mob_customer__nav_fragment_profile }
        assertTrue(!runBlocking { component.isLoggedIn() })
    }
}
