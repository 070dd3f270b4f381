/*
 * Runs the customer settings screens against the stub server and checks what that server recorded.
 * Each test gets a fresh component and signs in its own customer, except one test that opens its
 * screen before signing in so that the first load fails. The tests open MobilityActivity, navigate
 * straight to one destination and fill fields through the type and click helpers. The outcome is
 * read from MobilityHostTest.server.customers or from a direct token request. The component is
 * signed out after each test.
 */
package talnolor.customer

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.fragment.app.Fragment
import de.rendavia.mobility.customer.ui.R
import de.rendavia.mobility.library.MobilityActivity
import io.ktor.client.request.forms.submitForm
import io.ktor.http.parameters
import eos.uptrade.ui_components.EosUiButton
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonPrimitive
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
import talnolor.ticketing.MobilityHostTest
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil
import talnolor.ticketing.MobilityHostTest.Companion.nav

/** The change e-mail, change password and contact preferences screens in MobilityActivity, against stubs/mobility-server. */
@RunWith(RobolectricTestRunner::class)
class CustomerSettingsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var component: LibraryHostComponent

    @Before
    fun start() {
        // There is no sign-in here, so that preferencesLoadAgainAfterTheErrorIsConfirmed can start
        // signed out.
        component = MobilityHostTest.libraryComponent(app)
    }

    @After
    fun stop() = MobilityHostTest.signOut(component)


    /**
     * The open destination is the nav host's primary navigation fragment; the !! throws if no
     * destination fragment is shown.
     */
    private val MobilityActivity.screen: Fragment
        get() = supportFragmentManager.findFragmentById(de.rendavia.mobility.library.R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    /** MobilityActivity with the screen [destination] of CustomerNavGraphContributor open. */
    private fun launch(destination: Int): MobilityActivity {
        val activity = Robolectric.buildActivity(MobilityActivity::class.java, Intent(app, MobilityActivity::class.java)).setup().get()
        activity.nav.navigate(destination)
        // Idling lets the navigation's fragment transaction finish, so screen.requireView() finds
        // the new destination.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * An EditText id is filled directly; any other id must be a ViewGroup searched for a nested
     * EditText, and a plain view throws ClassCastException.
     */
    private fun View.type(id: Int, text: String) = requireViewById<View>(id).let { (it as? EditText ?: (it as android.view.ViewGroup).findEditText()).setText(text) }

    private fun android.view.ViewGroup.findEditText(): EditText =
        (0 until childCount).map { getChildAt(it) }.firstNotNullOf { it as? EditText ?: (it as? android.view.ViewGroup)?.let { group -> runCatching { group.findEditText() }.getOrNull() } }

    private fun View.click(id: Int) {
        requireViewById<View>(id).performClick()
        // Idling runs the work the click posted to the main looper before the caller checks the
        // result.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** auth-customer-15: the new address and password are sent; the backend mails a confirmation link, the initiated screen offers to send it again. */
    @Test
    fun emailChangeInitiated() {
        MobilityHostTest.signIn(component, "dora@example.org", "Fruehling-2022", "C-1004")
        val activity = launch(CHANGE_EMAIL)
        val view = activity.screen.requireView()
        idleUntil { view.requireViewById<EditText>(R.id.edtCurrentEmail).text.toString() == "dora@example.org" }
        view.type(R.id.edtNewEmail, "dora.lind@example.org")
        view.type(R.id.currentPasswordInput, "Fruehling-2022")
        view.click(R.id.btnSave)
        idleUntil { activity.nav.currentDestination!!.id == CHANGE_EMAIL_INITIATED }
        // remove takes the first recorded change off the stub, so the wait after the resend can
        // only succeed once the resend records it again.
        assertEquals("dora.lind@example.org", MobilityHostTest.server.customers.emailChanges.remove("dora@example.org"))

        activity.screen.requireView().click(R.id.btnResend)
        idleUntil { MobilityHostTest.server.customers.emailChanges["dora@example.org"] != null }
        assertEquals("dora.lind@example.org", MobilityHostTest.server.customers.emailChanges["dora@example.org"])
    }

    /** auth-customer-16: the password is changed with the current one; the initiated screen follows, and the new password signs in. */
    @Test
    fun passwordChanged() {
        MobilityHostTest.signIn(component, "emil@example.org", "Regen-2021", "C-1005")
        val activity = launch(R.id.eos_mob_customer__nav_graph_change_password)
        val view = activity.screen.requireView()
        view.type(R.id.currentPasswordInput, "Regen-2021")
        view.type(R.id.newPasswordInput, "Sonne-2027")
        view.click(R.id.nativePasswordChangeButton)
        idleUntil { activity.nav.currentDestination!!.id == CHANGE_PASSWORD_INITIATED }
        // A password-grant request to auth/token goes past the UI; status 200 proves the new
        // password signs in.
        val signIn = runBlocking {
            component.authPart.httpClient.submitForm(
                component.client.baseUrl + "auth/token",
                parameters { append("grant_type", "password"); append("username", "emil@example.org"); append("password", "Sonne-2027") },
            ).status.value
        }
        assertEquals(200, signIn)
    }

    /**
     * auth-customer-19: phone contact needs a number; with one, the choices are saved at preferences_rest and the screen closes.
     * auth-customer-20: the numbers shown are the customer's contact data (ContactDataRepository), which the save changed.
     */
    @Test
    fun preferencesSaved() {
        MobilityHostTest.signIn(component, "dora@example.org", "Fruehling-2022", "C-1004")
        val activity = launch(PREFERENCES)
        val view = activity.screen.requireView()
        // Waits until the loaded contact data fills the form and the save button has stopped
        // loading, so input isn't made during the load.
        idleUntil { view.requireViewById<EditText>(R.id.emailInput).text.toString() == "dora@example.org" && !view.requireViewById<EosUiButton>(R.id.saveButton).isLoading }
        view.click(R.id.phoneToggle)
        assertEquals(View.VISIBLE, view.requireViewById<View>(R.id.landlineInputLayout).visibility)
        view.click(R.id.saveButton)
        // With phone contact on and no mobile number, saving leaves the screen open with an error
        // on the mobile field.
        assertTrue(view.requireViewById<com.google.android.material.textfield.TextInputLayout>(R.id.mobileInputLayout).error != null)

        view.type(R.id.mobileInput, "+49 160 111222")
        view.click(R.id.letterToggle)
        view.click(R.id.saveButton)
        idleUntil { activity.nav.currentDestination!!.id != PREFERENCES }
        val saved = MobilityHostTest.server.customers.preferencesOf("dora@example.org")!!
        // The three keys are read in order from the saved JSON and compared as their string
        // content.
        assertEquals(listOf("false", "true", "true"), listOf("emailContact", "phoneContact", "letterContact").map { saved[it]!!.jsonPrimitive.content })
        // Reopening the screen shows the contact data loaded again, which must now carry the saved
        // mobile number.
        activity.nav.navigate(PREFERENCES)
        shadowOf(Looper.getMainLooper()).idle()
        idleUntil { activity.screen.requireView().requireViewById<EditText>(R.id.mobileInput).text.toString() == "+49 160 111222" }
    }

    /** auth-customer-19: a failed load shows its error; confirmed, the preferences are loaded again. */
    @Test
    fun preferencesLoadAgainAfterTheErrorIsConfirmed() {
        val activity = launch(PREFERENCES)
        idleUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        // Signing in only after the failure lets the positive button's reload succeed.
        MobilityHostTest.signIn(component, "dora@example.org", "Fruehling-2022", "C-1004")
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idleUntil { activity.screen.requireView().requireViewById<EditText>(R.id.emailInput).text.toString() == "dora@example.org" }
    }

    private companion object {
        /**
         * These destination ids are shared by several tests.
         */
        val PREFERENCES = R.id.eos_mob_customer__nav_fragment_preferences
        val CHANGE_EMAIL = R.id.eos_mob_customer__nav_fragment_change_email
        val CHANGE_EMAIL_INITIATED = R.id.eos_mob_customer__nav_fragment_change_email_initiated
        val CHANGE_PASSWORD_INITIATED = R.id.eos_mob_customer__nav_fragment_change_password_initiated
    }
}
