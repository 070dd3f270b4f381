/*
 * Opens the payment navigation graph's screens in MobilityActivity under Robolectric and checks
 * the method list, selection, registration, SEPA form checks and deletion. The component and
 * server come from MobilityHostTest. Each test signs in, opens a destination through open() and
 * then polls with idleUntil, because data arrives asynchronously after navigation. Helpers lay out
 * RecyclerViews at a fixed size so their rows exist, and collect payment items or all TextView
 * texts from a view tree. Tests that store methods on the server clear them again, and sign-out
 * runs after each test.
 */
package talnolor.purchase

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mobility.library.MobilityActivity
import de.rendavia.mobility.payment.ui.PaymentMethodListFragment
import de.rendavia.mobility.payment.ui.R
import eos.uptrade.ui_components.EosUiListItemPayment
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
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
import talnolor.PaymentMethodSelectionFragment
import talnolor.PaymentRegistrationFragment
import talnolor.ticketing.MobilityHostTest
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil
import talnolor.ticketing.MobilityHostTest.Companion.nav

/** The payment nav graph's screens in MobilityActivity, against stubs/mobility-server's payment part. */
@RunWith(RobolectricTestRunner::class)
class PaymentScreensTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * lateinit because start() sets it before each test; stop() uses it to sign out.
     */
    private lateinit var component: LibraryHostComponent

    @Before
    fun start() {
        component = MobilityHostTest.libraryComponent(app)
    }

    @After
    fun stop() = MobilityHostTest.signOut(component)

    /**
     * Builds and sets up a fresh activity, navigates to the destination with optional arguments,
     * and idles the main looper so the fragment exists before the caller looks up views.
     */
    private fun open(destination: Int, args: Bundle? = null) =
        Robolectric.buildActivity(MobilityActivity::class.java, Intent(app, MobilityActivity::class.java)).setup().get().also {
            it.nav.navigate(destination, args)
            shadowOf(Looper.getMainLooper()).idle()
        }

    /**
     * The NavHostFragment is found by the library's nav host id; its child fragment manager holds
     * the screen being shown.
     */
    private val MobilityActivity.host get() = supportFragmentManager.findFragmentById(de.rendavia.mobility.library.R.id.nav_host_fragment) as NavHostFragment

    /**
     * single() fails if no fragment of type T, or more than one, is shown.
     */
    private inline fun <reified T : Fragment> MobilityActivity.screen(): T = host.childFragmentManager.fragments.filterIsInstance<T>().single()

    /**
     * A RecyclerView creates its visible children only in a layout pass, so it is measured and
     * laid out in a 1000 by 4000 frame before its children are read.
     */
    private fun RecyclerView.laidOut() = apply { measure(0, 0); layout(0, 0, 1000, 4000) }

    /**
     * Each row is either an EosUiListItemPayment itself or holds one under paymentItem; mapNotNull
     * drops rows with neither.
     */
    private fun RecyclerView.payments() = (0 until laidOut().childCount).mapNotNull { getChildAt(it).findViewById<EosUiListItemPayment>(R.id.paymentItem) ?: getChildAt(it) as? EosUiListItemPayment }

    /**
     * Collects every TextView's text depth-first, so Buttons (TextView subclasses) and nested rows
     * are included; other leaf views give nothing.
     */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    /** purchase-payment-6: from the start (Tickets, the dashboard's menu Account) the account's payment methods entry opens the list of the customer's methods; a tap marks one for editing. */
    @Test
    fun paymentMethodsListFromAccount() {
        MobilityHostTest.signIn(component, "anna@example.org", "Sommer-2024", "C-1001")
        // Starts from the app's main activity and its dashboard rather than open(), to cover the
        // path through the account menu.
        val activity = MobilityHostTest.dashboard(Robolectric.buildActivity(de.talnolor.main.TalnolorApp::class.java).setup().get()).get()
        shadowOf(activity).clickMenuItem(de.rendavia.mobility.ticketlist.ui.R.id.ticketListAccountItem)
        idleUntil { activity.nav.currentDestination!!.id == de.rendavia.mobility.customer.ui.R.id.eos_mob_customer__nav_fragment_account }
        val account = activity.requireViewById<RecyclerView>(de.rendavia.mobility.customer.ui.R.id.accountRecyclerView)
        // The account list fills in asynchronously, so the test polls until the entry's text is
        // laid out before clicking its row.
        idleUntil { account.laidOut().texts().contains("Payment methods") }
        (0 until account.childCount).map { account.getChildAt(it) }.single { "Payment methods" in it.texts() }.performClick()
        idleUntil { activity.nav.currentDestination!!.id == R.id.eos_mob_payment__nav_paymentlist }

        val list = activity.requireViewById<RecyclerView>(R.id.paymentList)
        // the services' current methods load after the list
        idleUntil { list.payments().size == 3 && listOf(0, 2).all { list.payments()[it].descriptionText.toString().isNotEmpty() } }
        assertEquals(listOf("Visa", "PayPal", "SEPA direct debit"), list.payments().map { it.headlineText.toString() })
        assertEquals("Preferred for tickets", list.payments()[0].descriptionText.toString())
        assertEquals("Used for check-in", list.payments()[2].descriptionText.toString())

        // Tapping a row starts edit mode: the tapped row's radio button is checked and the other
        // rows' radio buttons become visible.
        list.payments()[1].performClick()
        idleUntil { (list.laidOut().getChildAt(1).requireViewById<RadioButton>(R.id.radioButton)).isChecked }
        assertEquals(View.VISIBLE, list.getChildAt(0).requireViewById<RadioButton>(R.id.radioButton).visibility)
    }

    /** purchase-payment-7: the selection sheet lists the methods; the picked one comes back as PAYMENT_METHOD_ID and is kept as the current one. */
    @Test
    fun paymentMethodPicked() {
        MobilityHostTest.signIn(component, "anna@example.org", "Sommer-2024", "C-1001")
        val activity = open(R.id.eos_mob_payment__nav_paymentlist)
        val results = mutableListOf<Bundle>()
        // Listens on the nav host's child fragment manager under the selection request key; every
        // bundle the sheet sets under that key is added to results.
        activity.host.childFragmentManager.setFragmentResultListener("de.rendavia.mobility.payment.api.PAYMENT_METHOD_SELECTION", activity) { _, bundle -> results += bundle }
        activity.nav.navigate(R.id.eos_mob_payment__nav_payment_method_selection)
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.screen<PaymentMethodSelectionFragment>().requireView().requireViewById<RecyclerView>(R.id.paymentMethodList)
        // Four rows: the three methods and an add entry at index 3.
        idleUntil { sheet.laidOut().childCount == 4 }
        assertEquals("Add a payment method", sheet.getChildAt(3).texts().single())
        (sheet.getChildAt(2) as EosUiListItemPayment).performClick()
        // Clicking row 2, the third method, must produce exactly one result bundle.
        idleUntil { results.isNotEmpty() }
        assertEquals("503", results.single().getString("de.rendavia.mobility.payment.api.PAYMENT_METHOD_ID"))
        // The pick is also kept in the private (mode 0) payment SharedPreferences under the
        // current-method key.
        assertEquals("503", app.getSharedPreferences("payment", 0).getString("de.rendavia.mobility.payment.api.CURRENT_PAYMENT_METHOD_ID", null))
    }

    /** purchase-payment-8: the add button opens the payment types; a card is registered at the provider's page and, once the provider has it, listed. */
    @Test
    fun paymentMethodRegistered() {
        // This customer starts with no stored methods, so the list first shows its empty text.
        MobilityHostTest.signIn(component, "dora@example.org", "Fruehling-2022", "C-1004")
        val activity = open(R.id.eos_mob_payment__nav_paymentlist)
        val list = activity.requireViewById<RecyclerView>(R.id.paymentList)
        idleUntil { list.laidOut().texts().contains("No payment method stored yet.") }
        activity.requireViewById<View>(R.id.addPaymentButton).performClick()
        idleUntil { activity.nav.currentDestination!!.id == R.id.eos_mob_payment__nav_payment_registration }
        val types = activity.screen<PaymentRegistrationFragment>().requireView().requireViewById<RecyclerView>(R.id.paymentTypeList)
        // Three payment types are offered: credit card, wallet and SEPA.
        idleUntil { types.laidOut().childCount == 3 }
        assertEquals(listOf("Credit card", "PayPal", "SEPA direct debit"), (0 until 3).map { (types.getChildAt(it) as EosUiListItemPayment).headlineText.toString() })

        // Tapping the credit card type starts the provider page as an activity for result; the
        // loop below polls the shadow until that start is recorded.
        types.getChildAt(0).performClick()
        val shadow = shadowOf(activity)
        var browser: Intent? = null
        // nextStartedActivityForResult consumes the recorded start, so the intent is kept in
        // browser as soon as it is non-null.
        idleUntil { browser = shadow.nextStartedActivityForResult?.intent; browser != null }
        // The started intent wraps the real one under startIntent; its data is the provider page,
        // with the new method id in the method parameter.
        val page = browser!!.getParcelableExtra("startIntent", Intent::class.java)!!.data!!
        assertEquals("/psp/register", page.path)
        val id = page.getQueryParameter("method")!!
        // The method is authorised on the server before the success result is delivered, so the
        // refreshed list can include it.
        MobilityHostTest.server.payments.setPaid(id)
        // Delivers RESULT_OK with the app's payment success uri to the waiting screen.
        shadow.receiveResult(browser, Activity.RESULT_OK, Intent().setData(Uri.parse("de.talnolor.android.eos.mobility://payment/success")))
        idleUntil { list.payments().size == 1 }
        // The server keeps methods as JSON objects; only the registered id may be stored for this
        // customer.
        assertEquals(listOf(id), MobilityHostTest.server.paymentMethods.methods.getValue("dora@example.org").map { it["id"]!!.jsonPrimitive.content })
        // Cleared so that later tests find this customer with no stored methods again.
        MobilityHostTest.server.paymentMethods.methods.getValue("dora@example.org").clear()
    }

    /** purchase-payment-9: the SEPA mandate form checks holder, IBAN and mandate; a valid one is sent, and stays unstored while the provider has not authorised it. */
    @Test
    fun sepaMandateChecked() {
        MobilityHostTest.signIn(component, "dora@example.org", "Fruehling-2022", "C-1004")
        // Opens the native SEPA form directly, without going through the list.
        val activity = open(R.id.eos_mob_payment__nav_native_sepa_payment_method)
        val iban = activity.requireViewById<EditText>(R.id.sepaIban)
        activity.requireViewById<EditText>(R.id.sepaHolder).setText("Dora Lind")
        // The first attempt uses an IBAN the form rejects and leaves the mandate unchecked, so
        // saving must set errors on both fields.
        iban.setText("DE89 3704 0044 0532 0130 01")
        activity.requireViewById<View>(R.id.sepaSave).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Invalid format", iban.error.toString())
        assertEquals("Required", activity.requireViewById<CheckBox>(R.id.sepaMandate).error.toString())

        // The corrected IBAN and the checked mandate pass the checks.
        iban.setText("DE89 3704 0044 0532 0130 00")
        activity.requireViewById<CheckBox>(R.id.sepaMandate).isChecked = true
        activity.requireViewById<View>(R.id.sepaSave).performClick()
        // Searches two levels of child fragments under each top fragment for a DialogFragment,
        // which appears once the valid form has been sent.
        idleUntil { activity.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it.childFragmentManager.fragments.flatMap { f -> f.childFragmentManager.fragments } }.any { it is androidx.fragment.app.DialogFragment } }
        assertEquals(null, iban.error)
        // orEmpty covers a customer with no entry on the server; nothing may be stored while the
        // provider has not authorised the method.
        assertTrue(MobilityHostTest.server.paymentMethods.methods["dora@example.org"].orEmpty().isEmpty())
        // The form remains the current destination after sending.
        assertEquals(R.id.eos_mob_payment__nav_native_sepa_payment_method, activity.nav.currentDestination!!.id)
    }

    /** purchase-payment-6: a selected method is deleted at the service; the edit mode ends and the selection is cleared. */
    @Test
    fun paymentMethodDeleted() {
        MobilityHostTest.signIn(component, "dora@example.org", "Fruehling-2022", "C-1004")
        // getOrPut creates the customer's list if it is missing; a CopyOnWriteArrayList can be
        // read on one thread while another changes it.
        val stored = MobilityHostTest.server.paymentMethods.methods.getOrPut("dora@example.org") { java.util.concurrent.CopyOnWriteArrayList() }
        // Seeds one wallet method, id 801, which becomes the customer's only method.
        stored += Json.parseToJsonElement("""{"id": 801, "paymentTypeId": "2", "type": "WALLET", "identifier": "dora@paypal.example"}""").jsonObject
        // try/finally clears the seeded method even when an assertion fails.
        try {
            val activity = open(R.id.eos_mob_payment__nav_paymentlist)
            val list = activity.requireViewById<RecyclerView>(R.id.paymentList)
            idleUntil { list.payments().size == 1 }
            list.payments()[0].performClick()
            val screen = activity.screen<PaymentMethodListFragment>()
            // The tap selects the method in the screen's view model, which holds the id as the
            // String form of 801.
            idleUntil { screen.viewModel.paymentMethodIdState.value == "801" }

            // Deletion is triggered on the view model directly rather than through a view.
            screen.viewModel.deleteSelectedPaymentMethod()
            // Both the server store emptying and the selection returning to null are awaited.
            idleUntil { stored.isEmpty() && screen.viewModel.paymentMethodIdState.value == null }
            idleUntil { list.laidOut().texts().contains("No payment method stored yet.") }
        } finally {
            stored.clear()
        }
    }
}
