package talnolor.ticketing

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ListView
import androidx.drawerlayout.widget.DrawerLayout
import haf.TickeosInitializer
import org.junit.Assert.assertThrows
import de.rendavia.mobility.library.MobilityActivity
import de.talnolor.data.TariffProductData
import de.talnolor.main.TalnolorApp
import de.talnolor.ticketing.tickeos.MobileShopConnector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import talnolor.MobilityProduct
import talnolor.ProductLibrary

@RunWith(RobolectricTestRunner::class)
class MobileShopConnectorTest {
    private val activity: Activity = Robolectric.buildActivity(TalnolorApp::class.java).setup().get()
    private val connector = MobileShopConnector()

    /** The next screen opened for a result, other than the app's permission request. */
    private fun nextOpened() = generateSequence { shadowOf(activity).nextStartedActivityForResult }
        .firstOrNull { it.intent.action != "android.content.pm.action.REQUEST_PERMISSIONS" }

    /**
     * Stub product: path carries the product JSON, and a null library stands for a product that no
     * library handles.
     */
    private fun product(path: String?, library: ProductLibrary? = ProductLibrary.EOS) = object : TariffProductData {
        override val service = "eos"
        override val path = path
        override val isFlatFare = false
        override fun requiredLibrary() = library
    }

    /** ticketing-shell-6: a tariff product opens the library's cart with it, for a result under request code 8425. */
    @Test
    fun productOpensCart() {
        // The JSON fields must reach the cart product: price 290 arrives as value 290L, and
        // orderId o-7 is kept.
        connector.showProduct(activity, product("""{"externalProduct":"EZ-1","price":290,"currency":"EUR","orderId":"o-7"}"""), false, "shop")
        val started = nextOpened()!!
        assertEquals(8425, started.requestCode)
        assertEquals(MobilityActivity::class.java.name, started.intent.component!!.className)
        assertEquals("de.rendavia.mobility.CART", started.intent.action)
        val cart = started.intent.getParcelableArrayListExtra("de.rendavia.mobility.CART_PRODUCTS", MobilityProduct::class.java)!!.single()
        assertEquals("EZ-1", cart.externalProduct)
        assertEquals(290L, cart.price!!.value)
        assertEquals("o-7", cart.orderId)
        // No one has signed in during this test, so the connector reports a guest.
        assertFalse(connector.isUserLoggedIn(activity))
    }

    /** ticketing-shell-6: a product category (MobileShopConnectorTask) opens the library's cart for a result under request code 8425. */
    @Test
    fun productCategoryOpensCart() {
        connector.showProductListScreenByCategoryId(activity, false, "zone", "cat-1", "shop")
        val started = nextOpened()!!
        assertEquals(8425, started.requestCode)
        assertEquals("de.rendavia.mobility.CART", started.intent.action)
    }

    /** ticketing-shell-6: malformed product JSON still opens an empty cart; a product of no library opens nothing. */
    @Test
    fun malformedOrForeignProducts() {
        // Unparsable JSON must still start the cart, with an empty product list rather than no
        // intent.
        connector.showProduct(activity, product("{not json"), false, null)
        val started = nextOpened()!!
        assertTrue(started.intent.getParcelableArrayListExtra("de.rendavia.mobility.CART_PRODUCTS", MobilityProduct::class.java)!!.isEmpty())

        // The earlier cart start was already popped, so a null here means this call started
        // nothing.
        connector.showProduct(activity, product("{}", library = null), false, null)
        assertNull(nextOpened())
    }

    /** ticketing-shell-6: login and XiXo dashboard open MobilityActivity with their actions. */
    @Test
    fun loginAndXiXo() {
        connector.showLoginScreen(activity, false, "login")
        val login = nextOpened()!!
        assertEquals("de.rendavia.mobility.LOGIN", login.intent.action)
        // The login is compared with the connector's own requestCode rather than a literal.
        assertEquals(connector.requestCode, login.requestCode)

        connector.showXiXoDashboard(activity, null)
        // The XiXo dashboard is started without a result, so it is read from nextStartedActivity,
        // not from the for-result queue.
        assertEquals("de.rendavia.mobility.XIXO", shadowOf(activity).nextStartedActivity.action)
    }

    /**
     * ticketing-shell-6: initialize with a ticket dependency puts the library's screens into the
     * app's drawer; an unknown backend key is refused.
     */
    @Test
    fun initializeWrapsLibraryInAppDrawer() {
        // finally resets the shared TickeosInitializer state even when an assertion fails, so
        // later tests do not inherit the app drawer.
        try {
            // A backend key of "other" must be refused before the valid initialize runs.
            assertThrows(IllegalArgumentException::class.java) { connector.initialize(activity, "other", null, null, false, false, false, "tickets") }
            connector.initialize(activity, null, null, null, false, true, false, "tickets")
            // Opens the library activity after initialize; the drawer container's first child must
            // be the app's menu list, starting with Home, next to the library's nav host.
            val library = Robolectric.buildActivity(MobilityActivity::class.java, Intent(activity, MobilityActivity::class.java).setAction("de.rendavia.mobility.XIXO")).setup().get()
            val drawer = library.requireViewById<DrawerLayout>(de.rendavia.mticket.R.id.drawerLayout)
            val menu = drawer.requireViewById<FrameLayout>(de.rendavia.mticket.R.id.drawerContainer).getChildAt(0) as ListView
            assertEquals("Home", menu.getItemAtPosition(0))
            assertTrue(drawer.findViewById<View>(de.rendavia.mobility.library.R.id.nav_host_fragment) != null)
        } finally {
            TickeosInitializer.tickeosManager.dependencies = null
            TickeosInitializer.tickeosManager.component?.ticketDependencies?.set(null)
        }
    }

    /** ticketing-shell-13: the host's tickets, XiXo and logout go through the library's shell dependencies. */
    @Test
    fun shellGivesTicketsXiXoAndLogout() {
        val component = MobilityHostTest.libraryComponent(activity.application)
        try {
            MobilityHostTest.signIn(component, "anna@example.org", "Sommer-2024", "C-1001")
            assertTrue(connector.isUserLoggedIn(activity))
            connector.showTicketsScreen(activity, 0, null)
            val tickets = nextOpened()!!.intent
            assertEquals(MobilityActivity::class.java.name, tickets.component!!.className)
            // The tickets intent carries no action, and MobilityActivity starts such intents on
            // the ticket dashboard.
            assertNull(tickets.action)
            // Logs out through the shell's use case, so the next assertion checks that the
            // connector sees that logout.
            kotlinx.coroutines.runBlocking { component.shell.logoutUseCase() }
            assertFalse(connector.isUserLoggedIn(activity))
        } finally {
            // signOut also clears mobility.url and the ticket dependencies.
            MobilityHostTest.signOut(component)
        }
    }

    /** ticketing-shell-6: the connector lists the signed-in user's valid tickets of the library; a guest has none. */
    @Test
    fun validTicketsOfTheUser() {
        val component = MobilityHostTest.libraryComponent(activity.application)
        try {
            // Before sign-in the connector must list no tickets.
            assertEquals(emptyList<String>(), kotlinx.coroutines.runBlocking { connector.getValidTicketsList(activity) })
            MobilityHostTest.signIn(component, "finn@example.org", "Nebel-2020", "C-1006")
            assertEquals(listOf("5100"), kotlinx.coroutines.runBlocking { connector.getValidTicketsList(activity) })
        } finally {
            MobilityHostTest.signOut(component)
        }
    }
}
