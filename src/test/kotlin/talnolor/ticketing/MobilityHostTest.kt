package talnolor.ticketing

import android.content.Intent
import android.os.Looper
import android.os.Parcelable
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentContainerView
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import de.rendavia.mobility.auth.persistence.database.AuthEntity
import de.rendavia.mobility.library.LibraryComponent
import de.rendavia.mobility.library.MobilityActivity
import de.rendavia.mobility.library.R
import haf.TickeosInitializer
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.http.parameters
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.mobility.MobilityStandIn
import talnolor.AccessTokenResponse
import talnolor.AuthType
import talnolor.DependencyResolver
import talnolor.LibraryHostComponent
import talnolor.MobilityEnvironment
import talnolor.TicketingEnvironment

@RunWith(RobolectricTestRunner::class)
class MobilityHostTest {
    private val app = RuntimeEnvironment.getApplication()

    // One stand-in serves all of the tests of this process.
    companion object {
        val server by lazy { MobilityStandIn().start() }

        /** The library as the app initialises it, on this stand-in: its component. */
        fun libraryComponent(app: android.app.Application): LibraryHostComponent {
            System.setProperty("mobility.url", server.url)
            // The library lives as long as its application: each test's application starts its own, on this stand-in.
            if (TickeosInitializer.initialized && (DependencyResolver.resolve(app, LibraryComponent::class.java) as LibraryHostComponent).let { it.context != app || it.client.baseUrl != server.url }) {
                TickeosInitializer.initialized = false
                TickeosInitializer.tickeosManager.library = null
            }
            TickeosInitializer.ensureInitialized(app)
            return DependencyResolver.resolve(app, LibraryComponent::class.java) as LibraryHostComponent
        }

        /** Signs a customer of the stand-in in at its token endpoint and stores the session as the login does. */
        fun signIn(component: LibraryHostComponent, user: String, password: String, customerId: String) = kotlinx.coroutines.runBlocking {
            val response = component.authPart.httpClient.submitForm(
                component.client.baseUrl + "auth/token",
                parameters { append("grant_type", "password"); append("username", user); append("password", password) },
            ).body<AccessTokenResponse>()
            component.authPart.authRepository.insert(AuthEntity(0, AuthType.USER, customerId, user, user, response.accessToken, response.refreshToken, response.idToken, response.scope, true, isConfirmed = true))
        }

        private val composeDispatch by lazy {
            val dispatcher = androidx.compose.ui.platform.AndroidUiDispatcher.Main[kotlin.coroutines.ContinuationInterceptor]!!
            dispatcher.javaClass.getDeclaredField("dispatchCallback").apply { isAccessible = true }.get(dispatcher) as android.view.Choreographer.FrameCallback
        }

        private fun android.view.Choreographer.FrameCallback.run() = (this as Runnable).run()

        /** Runs the main looper until [done] holds, failing after [rounds] rounds of 20 ms or a minute, whichever is longer. */
        fun idleUntil(rounds: Int = 500, done: () -> Boolean) {
            val end = System.currentTimeMillis() + 60_000
            var round = 0
            while (round++ < rounds || System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                // an earlier test's looper reset can drop Compose's posted dispatch, leaving its main dispatcher waiting: run it
                composeDispatch.run()
                composeDispatch.doFrame(System.nanoTime())
                if (done()) return
                Thread.sleep(20)
            }
            assertTrue("condition not reached", done())
        }

        /** The nav controller of the activity's nav host. */
        val MobilityActivity.nav: NavController
            get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

        /** Ends the test's login and forgets the stand-in's address; takes the app's drawer (of [dashboard]'s Tickets entry) off the library's screens. */
        fun signOut(component: LibraryHostComponent) {
            kotlinx.coroutines.runBlocking { component.authPart.userTokenService.logout() }
            System.clearProperty("mobility.url")
            TickeosInitializer.tickeosManager.dependencies = null
            component.ticketDependencies.set(null)
        }

        /** The ticket dashboard as a user opens it: [start]'s drawer entry Tickets, then its "Show my tickets". */
        fun dashboard(start: de.talnolor.main.TalnolorApp): org.robolectric.android.controller.ActivityController<MobilityActivity> {
            val drawer = start.requireViewById<android.widget.FrameLayout>(de.talnolor.android.R.id.drawer_container).getChildAt(0) as android.widget.ListView
            shadowOf(drawer).performItemClick((0 until drawer.count).first { drawer.getItemAtPosition(it) == "Tickets" })
            shadowOf(Looper.getMainLooper()).idle()
            start.requireViewById<android.widget.Button>(de.talnolor.android.R.id.ticket_overview_open).performClick()
            val intent = generateSequence { shadowOf(start).nextStartedActivity }.first { it.component?.className == MobilityActivity::class.java.name }
            return Robolectric.buildActivity(MobilityActivity::class.java, intent).setup().also { shadowOf(Looper.getMainLooper()).idle() }
        }
    }

    @Before
    fun start() {
        libraryComponent(app)
    }

    @After
    fun stop() {
        System.clearProperty("mobility.url")
    }

    private fun launch(action: String?): MobilityActivity {
        val activity = Robolectric.buildActivity(MobilityActivity::class.java, Intent(app, MobilityActivity::class.java).setAction(action)).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** ticketing-shell-7: the library is initialised once for avv-prod, with the app's tariff-search stack registered. */
    @Test
    fun initializerStartsLibraryOnce() {
        val component = TickeosInitializer.tickeosManager.requireLibrary().component()
        TickeosInitializer.ensureInitialized(app)
        assertEquals(component, TickeosInitializer.tickeosManager.requireLibrary().component())
        assertEquals("avv-prod", MobilityEnvironment.current)
        assertEquals("avv-prod", TicketingEnvironment.current)
        val tariffSearch = component.navigationConfig().tariffSearchIntent.get()!!
        assertEquals("ACTION_SHOW_STACK", tariffSearch.action)
        assertEquals("tariffsearch", tariffSearch.getStringExtra("EXTRA_STACK"))
        assertEquals("de.talnolor.main.TalnolorApp", tariffSearch.component!!.className)
    }

    /** ticketing-shell-2: the component the library's screens resolve is the one LibraryInstanceFactory built, on the backend of mobility.url. */
    @Test
    fun factoryBuildsTheResolvedComponent() {
        val component = DependencyResolver.resolve(app, LibraryComponent::class.java) as LibraryHostComponent
        assertEquals(TickeosInitializer.tickeosManager.requireLibrary().component(), component)
        assertEquals(server.url, component.client.baseUrl)
        assertEquals("avv-prod", component.name)
    }

    /** ticketing-shell-3: the library component injects MobilityActivity with its parts' nav-graph contributors, whose destinations make up the one graph. */
    @Test
    fun componentContributesTheGraph() {
        val graph = (launch(null).supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController.graph
        val ids = de.rendavia.mobility.ticketlist.ui.R.id::class.java
        listOf(
            "eos_mob_ticketlist__fragment_ticket_dashboard", "eos_mob_ticketlist__fragment_ticket_history",
            "eos_mob_ticketlist__fragment_ticket_history_detail", "eos_mob_ticketlist__branch_tariff_selection",
            "eos_mobility__eos_mob_library__xixo_redirect_fragment",
        ).forEach { name -> assertTrue(name, graph.findNode(ids.getField(name).getInt(null)) != null) }
    }

    /** ticketing-shell-1: the XIXO intent lands on the XiXo redirect inside the nav host, under the toolbar. */
    @Test
    fun xixoIntentOpensRedirect() {
        val activity = launch("de.rendavia.mobility.XIXO")
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertEquals(R.id.eos_mobility__eos_mob_library__xixo_redirect_fragment, host.navController.graph.startDestinationId)
        assertTrue(activity.requireViewById<FragmentContainerView>(R.id.nav_host_fragment).isShown)
        // The toolbar is the action bar and offers the way back to the app.
        val toolbar = activity.requireViewById<Toolbar>(R.id.toolbar)
        assertTrue(activity.supportActionBar != null && toolbar.navigationIcon != null)
        (0 until toolbar.childCount).map { toolbar.getChildAt(it) }.first { it is android.widget.ImageButton }.performClick()
        assertTrue(activity.isFinishing)
    }

    /** ticketing-shell-1: any other intent starts on the ticket dashboard; a later XIXO intent opens the redirect on top, an unknown one nothing. */
    @Test
    fun otherIntentOpensDashboardAndNewIntentsNavigate() {
        val controller = Robolectric.buildActivity(MobilityActivity::class.java, Intent(app, MobilityActivity::class.java)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val nav = (controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController
        assertEquals(de.rendavia.mobility.ticketlist.ui.R.id.eos_mob_ticketlist__fragment_ticket_dashboard, nav.currentDestination!!.id)

        controller.newIntent(Intent("de.rendavia.mobility.OTHER"))
        assertEquals(de.rendavia.mobility.ticketlist.ui.R.id.eos_mob_ticketlist__fragment_ticket_dashboard, nav.currentDestination!!.id)
        controller.newIntent(Intent("de.rendavia.mobility.XIXO"))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(de.rendavia.mobility.ticketlist.ui.R.id.eos_mob_ticketlist__fragment_ticket_dashboard, nav.previousBackStackEntry!!.destination.id)
    }

    /** ticketing-shell-1: CART passes the products on under the purchase key, LOGIN goes through the conditional login to the profile, others to the dashboard. */
    @Test
    fun intentsMapToDestinations() {
        val activity = launch("de.rendavia.mobility.XIXO")
        val products = arrayListOf<Parcelable>(Intent("product"))
        val cart = activity.parseIntent(Intent("de.rendavia.mobility.CART").putParcelableArrayListExtra("de.rendavia.mobility.CART_PRODUCTS", products))!!
        assertEquals(R.id.eos_mob_purchase__nav_fragment_cart, cart.destination)
        assertEquals("product", cart.args!!.getParcelableArrayList("de.rendavia.mobility.purchase.api.CART_PRODUCT_LIST", Intent::class.java)!!.single().action)
        val login = activity.parseIntent(Intent("de.rendavia.mobility.LOGIN"))!!
        assertEquals(de.rendavia.mobility.zvp.ui.R.id.eos_mob_zvp__nav_conditional_login, login.destination)
        assertEquals(R.id.eos_mob_customer__nav_fragment_profile, login.args!!.getInt("doneDestination"))
        assertNull(activity.parseIntent(Intent("de.rendavia.mobility.OTHER")))
    }

    /**
     * ticketing-shell-3: the library component gives the activity its nav-graph contributors and
     * injects the redirect screen with its destinations.
     */
    @Test
    fun componentInjectsContributorsAndRedirect() {
        val activity = launch("de.rendavia.mobility.XIXO")
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        assertTrue(host.navController.graph.findNode(R.id.eos_mobility__eos_mob_library__xixo_redirect_fragment) != null)
        // Without a login the redirect sends the user through the conditional login, which comes back to it.
        idleUntil { host.navController.currentDestination!!.id != R.id.eos_mobility__eos_mob_library__xixo_redirect_fragment }
        val login = host.childFragmentManager.fragments.single()
        assertEquals("ConditionalLoginFragment", login.javaClass.simpleName)
        assertEquals(R.id.eos_mobility__eos_mob_library__xixo_redirect_fragment, login.requireArguments().getInt("doneDestination"))
        // the redirect the component injected
        val redirect = Class.forName("de.rendavia.mobility.library.XiXoRedirectFragment").getDeclaredConstructor().newInstance()
        LibraryComponent::class.java.getMethod("register", redirect.javaClass).invoke(DependencyResolver.resolve(app, LibraryComponent::class.java), redirect)
        assertEquals(de.rendavia.mobility.zvp.ui.R.id.eos_mob_zvp__nav_fragment_service_management, redirect.javaClass.getField("serviceManagementDestination").getInt(redirect))
    }
}
