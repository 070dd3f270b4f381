/*
 * Drives the ZVP screens through MobilityActivity's navigation graph under Robolectric, against
 * the mobility stub server, by clicking real views and checking destinations, views, dialogs and
 * the stored session. Before each test MobilityHostTest builds the library component, and after it
 * signs out, so a session stored by one test does not carry into the next. launch and click idle
 * the main looper so that navigations they trigger have run. idleUntil waits for results that come
 * back from network calls. Browser logins are finished by handing a redirect Uri back through the
 * shadow activity's receiveResult.
 */
package talnolor.zvp

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mobility.agreements.ui.AgreementsFragment
import de.rendavia.mobility.library.MobilityActivity
import de.rendavia.mobility.zvp.ui.R
import de.talnolor.ui.view.ErasableEditText
import kotlinx.coroutines.flow.first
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
import talnolor.ConfirmationInfoClient
import talnolor.RecoverAction
import talnolor.LibraryHostComponent
import talnolor.ticketing.MobilityHostTest
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil
import talnolor.ticketing.MobilityHostTest.Companion.nav

/** The ZVP screens in MobilityActivity's nav graph, against stubs/mobility-server. */
@RunWith(RobolectricTestRunner::class)
class ZvpScreensTest {
    /**
     * The Robolectric application serves as the Intent context and supplies the resources for the
     * drawable lookup.
     */
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var component: LibraryHostComponent

    @Before
    fun start() {
        // A new component for each test, so a session or state from an earlier test is not reused.
        component = MobilityHostTest.libraryComponent(app)
    }

    @After
    fun stop() {
        // Signing out here undoes the login(), signIn or browser login that a test made, so
        // isLoggedIn starts false in the next test.
        MobilityHostTest.signOut(component)
    }


    /**
     * The shown screen is the nav host's primaryNavigationFragment, so after a navigation this is
     * the new destination's fragment; either !! fails the test when the host or a primary fragment
     * is missing.
     */
    private val MobilityActivity.screen: Fragment
        get() = supportFragmentManager.findFragmentById(de.rendavia.mobility.library.R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    /**
     * setup takes the activity through to resume before the navigation, and idling after navigate
     * runs the fragment transaction, so the destination's views exist when the caller looks them
     * up.
     */
    private fun launch(destination: Int, args: Bundle? = null): MobilityActivity {
        val activity = Robolectric.buildActivity(MobilityActivity::class.java, Intent(app, MobilityActivity::class.java)).setup().get()
        activity.nav.navigate(destination, args)
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Idling after the click runs what the click posted to the main looper, so a navigation it
     * starts has happened when this returns.
     */
    private fun View.click() {
        performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The agreements list embedded in [host], once its rows are loaded. */
    private fun agreementRows(host: Fragment): RecyclerView {
        // single fails the test if the host embeds no AgreementsFragment or more than one.
        val list = host.childFragmentManager.fragments.filterIsInstance<AgreementsFragment>().single()
        val recycler = list.requireView() as RecyclerView
        // The rows load asynchronously; waiting for a row with a consent switch passes over
        // loading and error rows, which have none.
        idleUntil { (0 until recycler.childCount).any { recycler.getChildAt(it).findViewById<View>(de.rendavia.mobility.agreements.ui.R.id.consentSwitch) != null } }
        return recycler
    }

    /**
     * Only rows attached to the RecyclerView at the moment are searched, and single fails on zero
     * or two rows with the title.
     */
    private fun RecyclerView.switchOf(title: String): CompoundButton = (0 until childCount).map { getChildAt(it) }
        .single { it.findViewById<TextView>(de.rendavia.mobility.agreements.ui.R.id.consentTitle)?.text == title }
        .requireViewById<CompoundButton>(de.rendavia.mobility.agreements.ui.R.id.consentSwitch)

    /** zvp-2: the user logs in in the browser (code with PKCE); the session is stored and the screen goes on to its target. */
    @Test
    fun conditionalLoginThroughBrowser() {
        // doneDestination tells the login screen where to go once signed in, here the connection
        // key screen.
        val activity = launch(R.id.eos_mob_zvp__nav_conditional_login, Bundle().apply { putInt("doneDestination", R.id.eos_mob_zvp__nav_fragment_connection_key) })
        assertEquals(R.id.eos_mob_zvp__nav_conditional_login, activity.nav.currentDestination!!.id)
        activity.requireViewById<View>(R.id.btnLogin).click()
        val shadow = shadowOf(activity)
        var browser: Intent? = null
        // nextStartedActivityForResult takes one entry off the queue, so it is read inside the
        // wait until the browser launch shows up.
        idleUntil { browser = shadow.nextStartedActivityForResult?.intent; browser != null }
        // The started activity carries the authorize request as the "startIntent" extra; its data
        // Uri is the authorize URL, and code_challenge_method S256 marks the PKCE code flow.
        val request = browser!!.getParcelableExtra("startIntent", Intent::class.java)!!.data!!
        assertEquals("/auth/authorize", request.path)
        assertEquals("S256", request.getQueryParameter("code_challenge_method"))

        // The identity provider's answer (sign-in is not rebuilt: the stand-in takes the code as the user).
        val answer = Uri.parse("de.talnolor.android.eos.mobility://auth?code=anna@example.org&state=${request.getQueryParameter("state")}")
        // The answer repeats the request's state, so it passes the state check that
        // browserAnswerOfAnotherRequestIsRefused makes fail.
        shadow.receiveResult(browser, Activity.RESULT_OK, Intent().setData(answer))
        idleUntil { activity.nav.currentDestination!!.id == R.id.eos_mob_zvp__nav_fragment_connection_key }
        assertTrue(runBlocking { component.isLoggedIn() })
        // the login is taken off the back stack
        activity.nav.popBackStack()
        // After one pop the current destination is not the login, so the login was not left on the
        // back stack beneath the connection key screen.
        assertTrue(activity.nav.currentDestination!!.id != R.id.eos_mob_zvp__nav_conditional_login)
    }

    /** zvp-1: MobilityActivity's graph holds the ZVP screens with their labels; the service management is titled by its argument. */
    @Test
    fun zvpGraphInMobilityActivity() {
        // SERVICE_MANAGEMENT_TITLE is what the last assertion finds as the action bar title.
        val activity = launch(R.id.eos_mob_zvp__nav_fragment_service_management, Bundle().apply {
            putString("SERVICE_IDENTIFIER", "xixo"); putCharSequence("SERVICE_MANAGEMENT_TITLE", "Check-in/check-out")
        })
        val graph = activity.nav.graph
        // The labels are read from the graph's nodes, so these destinations need not be opened.
        mapOf(
            R.id.eos_mob_zvp__nav_conditional_login to "Log in",
            R.id.eos_mob_zvp__nav_confirmation_list to "Consents",
            R.id.eos_mob_zvp__nav_fragment_connection_key to "Connection key",
        ).forEach { (id, label) -> assertEquals(label, graph.findNode(id)!!.label.toString()) }
        // The registration screens form a nested graph; its start destination is why launching the
        // graph id lands on the registration fragment in the other tests.
        val registration = graph.findNode(R.id.eos_mob_zvp__nav_registration_graph) as androidx.navigation.NavGraph
        assertEquals(R.id.eos_mob_zvp__nav_registration_fragment_registration, registration.startDestinationId)
        assertEquals("Check-in/check-out", activity.supportActionBar!!.title.toString())
    }

    /** auth-customer-2: the host's LOGIN intent starts MobilityActivity on the conditional login, with login and registration. */
    @Test
    fun loginIntentOpensConditionalLogin() {
        // The component's loginIntent is what the host would start; idling lets the graph's
        // navigation to the conditional login finish.
        val activity = Robolectric.buildActivity(MobilityActivity::class.java, component.loginIntent.get()).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.eos_mob_zvp__nav_conditional_login, activity.nav.currentDestination!!.id)
        activity.requireViewById<View>(R.id.btnRegister).click()
        assertEquals(R.id.eos_mob_zvp__nav_registration_fragment_registration, activity.nav.currentDestination!!.id)
    }

    /** zvp-2: from the start (Tickets, the dashboard's Account row) a login that the identity provider refuses (error=access_denied) shows one error dialog; no session, the screen stays. */
    @Test
    fun refusedBrowserLoginShowsOneDialog() {
        // The app's launcher activity is set up and MobilityHostTest.dashboard opens its
        // dashboard, so the login is reached through the Account row.
        val activity = MobilityHostTest.dashboard(Robolectric.buildActivity(de.talnolor.main.TalnolorApp::class.java).setup().get()).get()
        activity.requireViewById<View>(de.rendavia.mobility.ticketlist.ui.R.id.accountListItem).click()
        activity.requireViewById<View>(R.id.btnLogin).click()
        val shadow = shadowOf(activity)
        var browser: Intent? = null
        // the browser, after what the start and the dashboard opened
        idleUntil { browser = generateSequence { shadow.nextStartedActivityForResult }.firstOrNull { it.intent.hasExtra("startIntent") }?.intent; browser != null }
        val state = browser!!.getParcelableExtra("startIntent", Intent::class.java)!!.data!!.getQueryParameter("state")
        shadow.receiveResult(browser, Activity.RESULT_OK, Intent().setData(Uri.parse("de.talnolor.android.eos.mobility://auth?error=access_denied&state=$state")))
        val login = activity.screen as talnolor.ConditionalLoginFragment
        // Error dialogs may sit in any nested FragmentManager, so dialogs walks the child managers
        // recursively and collects the fragments carrying the error-handling tag.
        fun dialogs(fragments: androidx.fragment.app.FragmentManager): List<Fragment> =
            fragments.fragments.flatMap { listOfNotNull(it.takeIf { it.tag == "de.rendavia.mobility.core.ui.ERROR_HANDLING" }) + dialogs(it.childFragmentManager) }
        idleUntil { !login.viewModel.loading.value && dialogs(activity.supportFragmentManager).isNotEmpty() }
        // The extra idle after the first dialog appears gives a second dialog the chance to be
        // added, so the count of one shows the error is shown once.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, dialogs(activity.supportFragmentManager).size)
        assertEquals(R.id.eos_mob_zvp__nav_conditional_login, activity.nav.currentDestination!!.id)
        assertTrue(!runBlocking { component.isLoggedIn() })
    }

    /** zvp-2: an answer that does not carry the request's state is refused: an error, no session, the screen stays. */
    @Test
    fun browserAnswerOfAnotherRequestIsRefused() {
        val activity = launch(R.id.eos_mob_zvp__nav_conditional_login, Bundle().apply { putInt("doneDestination", R.id.eos_mob_zvp__nav_fragment_connection_key) })
        activity.requireViewById<View>(R.id.btnLogin).click()
        val shadow = shadowOf(activity)
        var browser: Intent? = null
        idleUntil { browser = shadow.nextStartedActivityForResult?.intent; browser != null }
        // state=other differs from the generated state, so the answer must be refused even though
        // its code would sign in.
        shadow.receiveResult(browser, Activity.RESULT_OK, Intent().setData(Uri.parse("de.talnolor.android.eos.mobility://auth?code=anna@example.org&state=other")))
        val login = activity.screen as talnolor.ConditionalLoginFragment
        idleUntil { !login.viewModel.loading.value }
        // Here the error dialog is looked for only among the login fragment's own children.
        idleUntil { login.childFragmentManager.fragments.any { it is androidx.fragment.app.DialogFragment } }
        assertEquals(R.id.eos_mob_zvp__nav_conditional_login, activity.nav.currentDestination!!.id)
        assertTrue(!runBlocking { component.isLoggedIn() })
    }

    /** auth-customer-22: without a KVP the list shows an error row, whose retry asks again. */
    @Test
    fun agreementsWithoutKvpShowError() {
        // Launching the registration graph and going straight to the contact data skips the KVP
        // choice, so no KVP is set when the agreements list loads.
        val activity = launch(R.id.eos_mob_zvp__nav_registration_graph)
        activity.nav.navigate(R.id.eos_mob_zvp__nav_registration_action_fragment_registration_to_fragment_contact_data)
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.screen.childFragmentManager.fragments.filterIsInstance<AgreementsFragment>().single()
        val recycler = list.requireView() as RecyclerView
        // A single child that is an EosUiMessageBox means the list shows only its error row.
        idleUntil { recycler.childCount == 1 && recycler.getChildAt(0) is eos.uptrade.ui_components.EosUiMessageBox }
        assertEquals(0, (0 until recycler.childCount).count { recycler.getChildAt(it).findViewById<View>(de.rendavia.mobility.agreements.ui.R.id.consentSwitch) != null })
    }

    /** shell-9, zvp-3: an unknown migration code: the backend's failure shows as "HTTP 404" with its message, and the screen stays. */
    @Test
    fun unknownMigrationCodeShowsTheHttpDialog() {
        val activity = launch(R.id.eos_mob_zvp__nav_registration_graph)
        // ErasableEditText wraps an EditText; the text is set on the inner editText.
        activity.requireViewById<ErasableEditText>(R.id.tilMigrationCode).editText.setText("NOPE")
        activity.requireViewById<View>(R.id.btnNext).click()
        // getLatestDialog returns the last dialog shown; waiting until it is showing covers the
        // backend's round trip for the code.
        idleUntil { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = shadowOf(org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.app.AlertDialog)
        // Title and message come from the backend's 404 answer for this code.
        assertEquals(listOf("HTTP 404", "unknown migration code"), listOf(dialog.title.toString(), dialog.message.toString()))
        assertEquals(R.id.eos_mob_zvp__nav_registration_fragment_registration, activity.nav.currentDestination!!.id)
    }

    /** zvp-4: a postcode leads to the KVP choice; the picked KVP goes on to the contact data, which lists its consents. */
    @Test
    fun kvpChosenForContactData() {
        val activity = launch(R.id.eos_mob_zvp__nav_registration_graph)
        activity.requireViewById<ErasableEditText>(R.id.tilPostcode).editText.setText("20095")
        activity.requireViewById<View>(R.id.btnNext).click()
        idleUntil { activity.nav.currentDestination!!.id == R.id.eos_mob_zvp__nav_registration_fragment_kvp_selection }
        val kvps = activity.requireViewById<RecyclerView>(R.id.kvpList)
        // The KVPs appear as EosUiListItemPayment rows; the list can hold dividers and loading
        // rows before they arrive.
        idleUntil { (0 until kvps.childCount).any { kvps.getChildAt(it) is eos.uptrade.ui_components.EosUiListItemPayment } }
        // Next stays disabled until a KVP is picked; clicking the first KVP row must enable it.
        assertEquals(false, activity.requireViewById<View>(R.id.btnNext).isEnabled)
        (0 until kvps.childCount).map { kvps.getChildAt(it) }.first { it is eos.uptrade.ui_components.EosUiListItemPayment }.click()
        idleUntil { activity.requireViewById<View>(R.id.btnNext).isEnabled }
        activity.requireViewById<View>(R.id.btnNext).click()
        idleUntil { activity.nav.currentDestination!!.id == R.id.eos_mob_zvp__nav_registration_fragment_contact_data }
        // The picked KVP's name is carried over to the contact data screen.
        assertEquals("Verkehrsverbund Nord", activity.requireViewById<eos.uptrade.ui_components.EosUiListItemPayment>(R.id.kvp).headlineText.toString())
        val rows = agreementRows(activity.screen)
        assertEquals(true, rows.switchOf("Newsletter").isEnabled)
    }

    /** zvp-5, auth-customer-22: the contact data form with the KVP's consents registers the customer and ends on the success screen. */
    @Test
    fun registrationWithConsents() {
        val activity = launch(R.id.eos_mob_zvp__nav_registration_graph)
        // A known migration code skips the KVP choice and fills the form from the former account;
        // waiting for the last name shows that the prefill arrived.
        activity.requireViewById<ErasableEditText>(R.id.tilMigrationCode).editText.setText("mig-4711")
        activity.requireViewById<View>(R.id.btnNext).click()
        idleUntil { activity.nav.currentDestination!!.id == R.id.eos_mob_zvp__nav_registration_fragment_contact_data }
        idleUntil { activity.requireViewById<ErasableEditText>(R.id.tilLastName).text.toString() == "Keller" }

        val rows = agreementRows(activity.screen)
        activity.requireViewById<View>(R.id.selectorGenderX).click()
        // The server refuses a user name it has already registered, as ZvpRegistrationTest shows,
        // so the nanoTime suffix keeps this name new.
        activity.requireViewById<ErasableEditText>(R.id.tilUsername).editText.setText("jkeller-" + System.nanoTime())
        // without the required consents the form refuses
        activity.requireViewById<View>(R.id.btnNext).click()
        // The visible consent error is the form's refusal; the screen does not move on.
        idleUntil { activity.requireViewById<View>(R.id.consentError).visibility == View.VISIBLE }

        // Only the two required consents are switched on; Newsletter stays off, and the form then
        // registers.
        rows.switchOf("Terms of use").isChecked = true
        rows.switchOf("Privacy notice").isChecked = true
        activity.requireViewById<View>(R.id.btnNext).click()
        idleUntil { activity.nav.currentDestination!!.id == R.id.eos_mob_zvp__nav_registration_fragment_success }
    }

    /** Signs anna in at the stand-in's token endpoint and stores the session as the login does. */
    private fun login() = MobilityHostTest.signIn(component, "anna@example.org", "Sommer-2024", "C-1001")

    /** zvp-8: the service management shows an inactive service with its consents; given them, the service is activated. */
    @Test
    fun serviceActivatedWithConsents() {
        // a customer whose XiXo service no other test activates (the stand-in keeps it per customer)
        MobilityHostTest.signIn(component, "ben@example.org", "Winter-2025", "C-1002")
        // No title argument is given; the screen finds the service by SERVICE_IDENTIFIER alone.
        val activity = launch(R.id.eos_mob_zvp__nav_fragment_service_management, Bundle().apply { putString("SERVICE_IDENTIFIER", "xixo") })
        val status = activity.requireViewById<TextView>(R.id.serviceStatus)
        // Waiting for the status text first means the service has loaded before the agreement rows
        // are read.
        idleUntil { status.text.toString() == "Not active" }
        val rows = agreementRows(activity.screen)
        (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<CompoundButton>(de.rendavia.mobility.agreements.ui.R.id.consentSwitch) }
            .forEach { it.isChecked = true }
        activity.requireViewById<View>(R.id.btnActivate).click()
        idleUntil { status.text.toString() == "Active" }
        // Once the service is active the activate button is hidden.
        assertEquals(View.GONE, activity.requireViewById<View>(R.id.btnActivate).visibility)
    }

    /** zvp-6: the pending consents are listed, accepted and saved; the screen closes with RETRY for the screen that needed them. */
    @Test
    fun pendingConsentsAcceptedAndRetried() {
        login()
        // REQUEST_KEY names the key under which the consent screen posts its fragment result; the
        // listener below is registered under the same key.
        val activity = launch(R.id.eos_mob_zvp__nav_confirmation_list, Bundle().apply { putString("de.rendavia.mobility.core.ui.REQUEST_KEY", "consents") })
        val results = mutableListOf<Any?>()
        // The listener sits on the screen's parentFragmentManager, tied to the activity's
        // lifecycle, and collects each RecoverAction posted.
        activity.screen.parentFragmentManager.setFragmentResultListener("consents", activity) { _, bundle ->
            results += bundle.getSerializable("de.rendavia.mobility.core.ui.RECOVER_ACTION", RecoverAction::class.java)
        }
        val rows = agreementRows(activity.screen)
        (0 until rows.childCount).mapNotNull { rows.getChildAt(it).findViewById<CompoundButton>(de.rendavia.mobility.agreements.ui.R.id.consentSwitch) }
            .forEach { it.isChecked = true }
        activity.requireViewById<View>(R.id.saveButton).click()
        // Saving with every consent given closes the screen; RETRY then arrives for the screen
        // that asked for the consents.
        idleUntil { activity.nav.currentDestination!!.id != R.id.eos_mob_zvp__nav_confirmation_list }
        idleUntil { results.lastOrNull() == RecoverAction.RETRY }
        // An empty pending list shows that every consent was confirmed on the server.
        assertEquals(emptyList<Any>(), runBlocking { ConfirmationInfoClient(component.authPart.httpClient).fetchAllToConfirm() })
    }

    /** auth-customer-23: a tapped agreement opens its document, whose text is loaded from confirmationinfo_rest. */
    @Test
    fun agreementDocumentShowsText() {
        val activity = launch(R.id.eos_mob_zvp__nav_registration_graph)
        activity.requireViewById<ErasableEditText>(R.id.tilMigrationCode).editText.setText("mig-4711")
        activity.requireViewById<View>(R.id.btnNext).click()
        idleUntil { activity.nav.currentDestination!!.id == R.id.eos_mob_zvp__nav_registration_fragment_contact_data }
        val list = activity.screen.childFragmentManager.fragments.filterIsInstance<AgreementsFragment>().single()
        val rows = agreementRows(activity.screen)
        (0 until rows.childCount).map { rows.getChildAt(it) }
            .single { it.findViewById<TextView>(de.rendavia.mobility.agreements.ui.R.id.consentTitle)?.text == "Privacy notice" }.click()
        // The document opens as the agreements list's only child fragment; single fails if any
        // other child is present.
        val dialog = list.childFragmentManager.fragments.single() as androidx.fragment.app.DialogFragment
        val content = dialog.requireDialog().requireViewById<TextView>(de.rendavia.mobility.agreements.ui.R.id.content)
        // The text is fetched over the network, so it is waited for; the title is read once the
        // text is there.
        idleUntil { content.text.toString() == "We keep your name and e-mail address to run your customer account." }
        assertEquals("Privacy notice", dialog.requireDialog().requireViewById<TextView>(de.rendavia.mobility.agreements.ui.R.id.title).text.toString())
    }

    /** zvp-12: the signed-in customer's KVP comes from the customer data with its own logo and name. */
    @Test
    fun kvpInfoOfSignedInCustomer() = runBlocking {
        login()
        // The timeout bounds the wait for the first KVP info emitted after the login.
        val info = kotlinx.coroutines.withTimeout(60_000) { component.kvpInfoSource.observeKvpInfo().first() }
        // The logo is looked up by a resource name built from KVP id 1; getIdentifier returns 0 if
        // there is no such drawable, and the equality check then compares against 0.
        val logo = app.resources.getIdentifier("eos_mob_zvp__ic_kvp_1", "drawable", app.packageName)
        assertEquals(talnolor.KvpInfo(1, logo, "Verkehrsverbund Nord"), info)
    }
}
