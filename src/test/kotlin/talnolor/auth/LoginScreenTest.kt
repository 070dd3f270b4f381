/*
 * Opens MobilityActivity, navigates to the auth fragment and calls its view model's login directly
 * instead of typing into fields. A refused password is detected by a DialogFragment appearing
 * among the screen's child fragments. A successful login is detected by navigation returning to
 * the graph's start destination. isLoggedIn is checked after each wait, and signOut after the test
 * clears the stored login.
 */
package talnolor.auth

import android.os.Looper
import androidx.navigation.fragment.NavHostFragment
import de.rendavia.mobility.library.MobilityActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import talnolor.AuthFragment
import talnolor.ticketing.MobilityHostTest
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil
import talnolor.ticketing.MobilityHostTest.Companion.nav

@RunWith(RobolectricTestRunner::class)
class LoginScreenTest {
    /**
     * Built by the MobilityHostTest helper for each test instance.
     */
    private val component = MobilityHostTest.libraryComponent(RuntimeEnvironment.getApplication())

    @After
    fun stop() = MobilityHostTest.signOut(component)

    /** auth-customer-1: the login screen (its nav id in MobilityActivity) signs in with name and password at the stand-in; a wrong password is refused, the right one is stored and the screen closes. */
    @Test
    fun loginScreenSignsIn() {
        val activity = Robolectric.buildActivity(MobilityActivity::class.java, android.content.Intent(RuntimeEnvironment.getApplication(), MobilityActivity::class.java)).setup().get()
        activity.nav.navigate(de.rendavia.mobility.auth.R.id.eos_mob_auth__fragment_auth)
        shadowOf(Looper.getMainLooper()).idle()
        // The nav host's primary navigation fragment is the one on screen, here the AuthFragment
        // just navigated to.
        val screen = (activity.supportFragmentManager.findFragmentById(de.rendavia.mobility.library.R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.primaryNavigationFragment as AuthFragment
        screen.viewModel.login("anna@example.org", "wrong")
        // The error dialog is shown as a child DialogFragment of the login screen.
        idleUntil { screen.childFragmentManager.fragments.any { it is androidx.fragment.app.DialogFragment } }
        assertTrue(!runBlocking { component.isLoggedIn() })

        screen.viewModel.login("anna@example.org", "Sommer-2024")
        // Returning to the start destination means the login screen closed itself.
        idleUntil { activity.nav.currentDestination!!.id == activity.nav.graph.startDestinationId }
        assertTrue(runBlocking { component.isLoggedIn() })
    }
}
