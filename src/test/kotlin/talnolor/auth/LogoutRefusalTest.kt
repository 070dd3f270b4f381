/*
 * Signs anna in and sets the XiXo state service to CheckedIn, then opens the profile in
 * MobilityActivity and taps logout. It expects a platform AlertDialog with the journey message,
 * the login kept, and the profile still shown. The status is written straight into
 * stateService.status, so no check-in request is made.
 */
package talnolor.auth

import android.app.AlertDialog
import android.content.Intent
import android.os.Looper
import android.view.View
import de.rendavia.mobility.customer.ui.R
import de.rendavia.mobility.library.MobilityActivity
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import talnolor.CheckedIn
import talnolor.LoggedOut
import talnolor.ticketing.MobilityHostTest
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil
import talnolor.ticketing.MobilityHostTest.Companion.nav

/** The profile's logout while a XiXo journey is active. */
@RunWith(RobolectricTestRunner::class)
class LogoutRefusalTest {
    private val component = MobilityHostTest.libraryComponent(RuntimeEnvironment.getApplication())

    @After
    fun stop() {
        // Reset before signing out, since with the status still CheckedIn a logout is what this
        // test shows being refused.
        component.xixoPart.stateService.status.value = LoggedOut
        MobilityHostTest.signOut(component)
    }

    /** auth-customer-7: with a journey checked in, the logout is refused with its reason; the login stays. */
    @Test
    fun logoutRefusedDuringJourney() {
        MobilityHostTest.signIn(component, "anna@example.org", "Sommer-2024", "C-1001")
        // Setting CheckedIn alone is what makes the logout count as during a journey.
        component.xixoPart.stateService.status.value = CheckedIn()
        val activity = Robolectric.buildActivity(MobilityActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MobilityActivity::class.java)).setup().get()
        activity.nav.navigate(R.id.eos_mob_customer__nav_fragment_profile)
        shadowOf(Looper.getMainLooper()).idle()
        activity.requireViewById<View>(R.id.btnLogout).performClick()
        // The refusal is an android.app.AlertDialog, which ShadowDialog reports as the latest
        // dialog.
        idleUntil { ShadowDialog.getLatestDialog() is AlertDialog }
        assertEquals("You cannot log out while a journey is active. Please check out first.", shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message.toString())
        assertTrue(runBlocking { component.isLoggedIn() })
        // The screen stays on the profile, so a refused logout does not navigate away.
        assertEquals(R.id.eos_mob_customer__nav_fragment_profile, activity.nav.currentDestination!!.id)
    }
}
