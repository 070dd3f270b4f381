package talnolor.purchase

import android.app.Activity
import android.content.Intent
import android.hardware.biometrics.BiometricManager
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mobility.library.MobilityActivity
import de.rendavia.mobility.purchase.ui.CartFragment
import de.rendavia.mobility.purchase.ui.CartViewModel
import de.rendavia.mobility.purchase.ui.R
import eos.uptrade.ui_components.EosUiListItemPayment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowBiometricManager
import org.robolectric.shadows.ShadowBiometricPrompt
import org.robolectric.shadows.ShadowToast
import talnolor.ControlMedium
import talnolor.Gender
import talnolor.LibraryHostComponent
import talnolor.MobilityProduct
import talnolor.PersonalizationData
import talnolor.Price
import talnolor.ProductType
import talnolor.ticketing.MobilityHostTest
import android.widget.ListView
import de.talnolor.main.TalnolorApp
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import stubs.hci.HciStandIn
import talnolor.TariffListScreen
import talnolor.journeys.TariffSearchTest
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil
import talnolor.ticketing.MobilityHostTest.Companion.nav

/** The cart and the personalisation, opened as the app opens them (a fare of the tariff search, MobilityActivity's CART intent, the nav ids), against stubs/mobility-server. */
@RunWith(RobolectricTestRunner::class)
class CartTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var component: LibraryHostComponent

    @Before
    fun start() {
        component = MobilityHostTest.libraryComponent(app)
    }

    /** The HCI stand-in of a test that searches the fares. */
    private var hci: HciStandIn? = null

    @After
    fun stop() {
        hci?.stop()
        System.clearProperty("hci.url")
        MobilityHostTest.signOut(component)
        // The shadow keeps the enrolled authenticators in static fields.
        ShadowBiometricManager.reset()
    }

    /** Signs cleo in: her purchases don't change the tickets of anna and ben, which the ticket tests count on the same stand-in. */
    private fun login() = MobilityHostTest.signIn(component, "cleo@example.org", "Herbst-2023", "C-1003")

    /** Runs the main looper until [done] holds, while the backend answers on other threads. */

    private fun openCart(vararg products: String): MobilityActivity {
        val items = products.mapTo(ArrayList()) { MobilityProduct(it, null, "Zone AB", Price(740, "EUR"), null, ProductType.STANDARD) }
        val intent = Intent(app, MobilityActivity::class.java).setAction("de.rendavia.mobility.CART").putParcelableArrayListExtra("de.rendavia.mobility.CART_PRODUCTS", items)
        val activity = Robolectric.buildActivity(MobilityActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /** The texts of this view and the views in it. */
    private fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }

    private fun RecyclerView.laidOut() = apply {
        measure(0, 0)
        layout(0, 0, 1000, 4000)
    }

    /** The Buy button, once the cart knows the user is signed in. */
    private fun MobilityActivity.readyToBuy(): Button {
        val cart = (supportFragmentManager.findFragmentById(de.rendavia.mobility.library.R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.fragments.single() as CartFragment
        idleUntil { cart.viewModel.purchaseAction.value == CartViewModel.PurchaseAction.Proceed(false) }
        return requireViewById(R.id.buttonBuy)
    }

    /** The browser page the cart opened for the order (BrowserRedirectActivity), and its order id. */
    private fun MobilityActivity.providerPage(): Pair<Intent, String> {
        val started = shadowOf(this).nextStartedActivityForResult
        assertEquals("BrowserRedirectActivity", started.intent.component!!.shortClassName.substringAfterLast('.'))
        val page = started.intent.getParcelableExtra("startIntent", Intent::class.java)!!.data!!
        assertTrue(page.toString().startsWith(component.client.baseUrl + "psp/pay"))
        return started.intent to page.getQueryParameter("order")!!
    }

    /**
     * purchase-payment-1: from the start (Tickets, the dashboard's Buy ticket, the tariff search) a
     * fare that the ticketing library sells opens the cart with the fare's price and total; Buy
     * orders it and opens the provider's page. Back unpaid, the order is refused and the cart stays;
     * paid, the order is confirmed, the cart closes with RESULT_OK and the ticket is on the dashboard
     * with the fare's price.
     */
    @Test
    fun cartBuysItsProductOncePaid() {
        hci = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
        login()
        // A device without biometrics or a screen lock: Buy starts the purchase at once.
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        val start = Robolectric.buildActivity(TalnolorApp::class.java).setup()
        val dashboard = MobilityHostTest.dashboard(start.get()).get()
        dashboard.requireViewById<View>(de.rendavia.mobility.ticketlist.ui.R.id.buyNewTicketButton).performClick()
        start.newIntent(shadowOf(dashboard).nextStartedActivity)
        shadowOf(Looper.getMainLooper()).idle()
        val search = start.get().screenNavigation().getCurrentScreen()!!.requireView()
        TariffSearchTest.enter(search.requireViewById(de.talnolor.android.R.id.input_start), "Talnolor Hbf")
        TariffSearchTest.enter(search.requireViewById(de.talnolor.android.R.id.input_target), "Brückenau")
        search.requireViewById<Button>(de.talnolor.android.R.id.button_search).performClick()
        idleUntil { start.get().screenNavigation().getCurrentScreen() is TariffListScreen }
        // the day ticket: 10,20 € for the 25 started km
        shadowOf(start.get().screenNavigation().getCurrentScreen()!!.requireView() as ListView).performItemClick(1)
        var cart: Intent? = null
        idleUntil { cart = generateSequence { shadowOf(start.get()).nextStartedActivityForResult }.firstOrNull { it.intent.action == "de.rendavia.mobility.CART" }?.intent; cart != null }
        val activity = Robolectric.buildActivity(MobilityActivity::class.java, cart).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.eos_mob_purchase__nav_fragment_cart, activity.nav.currentDestination!!.id)
        val list = activity.requireViewById<RecyclerView>(R.id.cartList)
        idleUntil { list.adapter!!.itemCount == 2 }
        val texts = list.laidOut().texts()
        assertTrue(texts.toString(), "day-ab" in texts && texts.count { it.contains("10.20") || it.contains("10,20") } == 2)

        while (shadowOf(activity).nextStartedActivityForResult != null) Unit // what the start and the dashboard opened
        val buy = activity.readyToBuy()
        buy.performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val (request, order) = activity.providerPage()
        val back = Intent().setData(Uri.parse(component.purchasePart.callbackUrls.success + "?order=$order"))

        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, back)
        idleUntil { ShadowToast.getLatestToast() != null && buy.isEnabled }
        assertFalse(activity.isFinishing)

        buy.performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val (again, paidOrder) = activity.providerPage()
        assertTrue(paidOrder != order)
        MobilityHostTest.server.payments.setPaid(paidOrder)
        shadowOf(activity).receiveResult(again, Activity.RESULT_OK, back)
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)

        val tickets = MobilityHostTest.dashboard(start.get()).get().requireViewById<RecyclerView>(de.rendavia.mobility.ticketlist.ui.R.id.ticketPager)
        fun bought() = runBlocking { component.ticketListPart.tickets.tickets().first() }.dataOrNull().orEmpty().singleOrNull { it.orderId == paidOrder }
        idleUntil { bought() != null && "Day ticket AB" in tickets.laidOut().texts() }
        assertEquals(listOf(1020L, "EUR"), bought()!!.price!!.let { listOf(it.value, it.currency) })
    }

    /** purchase-payment-1: the cart's Payment method button opens the selection sheet; the method picked there is the one the cart buys with, and the button names it. */
    @Test
    fun cartTakesPickedPaymentMethod() {
        MobilityHostTest.signIn(component, "anna@example.org", "Sommer-2024", "C-1001")
        val activity = openCart("day-ab")
        activity.readyToBuy()
        val screens = (activity.supportFragmentManager.findFragmentById(de.rendavia.mobility.library.R.id.nav_host_fragment) as NavHostFragment).childFragmentManager
        val cart = screens.fragments.single() as CartFragment
        activity.requireViewById<Button>(R.id.buttonPaymentMethod).performClick()
        idleUntil { screens.fragments.any { it is talnolor.PaymentMethodSelectionFragment } }
        val sheet = screens.fragments.filterIsInstance<talnolor.PaymentMethodSelectionFragment>().single().requireView()
            .requireViewById<RecyclerView>(de.rendavia.mobility.payment.ui.R.id.paymentMethodList)
        idleUntil { sheet.laidOut().childCount == 4 }
        val picked = sheet.getChildAt(2).texts()
        sheet.getChildAt(2).performClick()
        idleUntil { cart.viewModel.manuallySelectedPaymentMethod.value == "503" }
        // The button names the method the cart pays with.
        val button = activity.requireViewById<Button>(R.id.buttonPaymentMethod)
        idleUntil { button.text.toString() in picked }
    }

    /**
     * purchase-payment-1: a guest picks a payment type in the registration sheet (the cart's
     * payment button); Buy first asks for the traveller (personalisation), then orders as a guest
     * with that type and opens the provider's page; paid, the order is confirmed and the cart closes.
     */
    @Test
    fun guestBuysWithPickedPaymentType() {
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        val activity = openCart("day-ab")
        val screens = (activity.supportFragmentManager.findFragmentById(de.rendavia.mobility.library.R.id.nav_host_fragment) as NavHostFragment).childFragmentManager
        val cart = screens.fragments.single() as CartFragment
        idleUntil { cart.viewModel.purchaseAction.value == CartViewModel.PurchaseAction.SelectPaymentType(false) }
        activity.requireViewById<Button>(R.id.buttonPaymentMethod).performClick()
        idleUntil { screens.fragments.any { it is talnolor.PaymentRegistrationFragment } }
        val types = screens.fragments.filterIsInstance<talnolor.PaymentRegistrationFragment>().single().requireView()
            .requireViewById<RecyclerView>(de.rendavia.mobility.payment.ui.R.id.paymentTypeList)
        // The types a guest may pay with: credit card and PayPal.
        idleUntil { types.laidOut().childCount == 2 }
        types.getChildAt(0).performClick()
        idleUntil { cart.viewModel.purchaseAction.value == CartViewModel.PurchaseAction.Proceed(true) }

        val buy = activity.requireViewById<Button>(R.id.buttonBuy)
        buy.performClick()
        idleUntil { activity.nav.currentDestination!!.id == R.id.eos_mob_purchase__nav_fragment_personalization }
        activity.requireViewById<EditText>(R.id.firstName).setText("Emil")
        activity.requireViewById<EditText>(R.id.lastName).setText("Gast")
        activity.requireViewById<EditText>(R.id.dateOfBirthYear).setText("1990")
        activity.requireViewById<Button>(R.id.genderMale).performClick()
        activity.requireViewById<Button>(R.id.buttonContinue).performClick()
        idleUntil { activity.nav.currentDestination!!.id == R.id.eos_mob_purchase__nav_fragment_cart }

        activity.requireViewById<Button>(R.id.buttonBuy).performClick()
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val (request, order) = activity.providerPage()
        MobilityHostTest.server.payments.setPaid(order)
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(Uri.parse(component.purchasePart.callbackUrls.success + "?order=$order")))
        idleUntil { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    /** purchase-payment-1: a customer without a payment method is told so, and Buy starts no purchase. */
    @Test
    fun customerWithoutPaymentMethodIsToldSo() {
        MobilityHostTest.signIn(component, "dora@example.org", "Fruehling-2022", "C-1004")
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).setCanAuthenticate(false)
        val activity = openCart("day-ab")
        val cart = (activity.supportFragmentManager.findFragmentById(de.rendavia.mobility.library.R.id.nav_host_fragment) as NavHostFragment).childFragmentManager.fragments.single() as CartFragment
        idleUntil { cart.viewModel.purchaseAction.value == CartViewModel.PurchaseAction.SelectPayment(false) }
        idleUntil { ShadowToast.getTextOfLatestToast() == app.getString(R.string.eos_mob_purchase__cart_no_payment_method) }
        activity.requireViewById<Button>(R.id.buttonBuy).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(CartViewModel.PurchaseState.Idle, cart.viewModel.purchaseState.value)
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())
    }

    /** purchase-payment-3: with a fingerprint enrolled, Buy asks for it first; only once it is confirmed does the purchase start. */
    @Test
    fun buyAsksForBiometricsFirst() {
        login()
        Shadow.extract<ShadowBiometricManager>(app.getSystemService(BiometricManager::class.java)).apply {
            setCanAuthenticate(true)
            setAuthenticatorType(BiometricManager.Authenticators.BIOMETRIC_WEAK or BiometricManager.Authenticators.DEVICE_CREDENTIAL)
        }
        val activity = openCart("single-ab")
        val buy = activity.readyToBuy()
        buy.performClick()
        idleUntil { ShadowBiometricPrompt.getCurrentPrompt() != null }
        assertNull(shadowOf(activity).peekNextStartedActivityForResult())

        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully()
        idleUntil { shadowOf(activity).peekNextStartedActivityForResult() != null }
        activity.providerPage()
    }

    /** Opens the personalisation with [initial] data, as the cart's traveller badge does. */
    private fun openPersonalization(initial: PersonalizationData?): MobilityActivity {
        val activity = openCart("day-ab")
        activity.nav.navigate(R.id.eos_mob_purchase__nav_fragment_personalization, Bundle().apply { putParcelable("de.rendavia.mobility.purchase.api.PERSONALIZATION_DATA", initial) })
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * purchase-payment-4: the traveller's badge in the cart opens the personalisation with the
     * customer's data; a missing field is marked, complete data is returned (PERSONALIZATION_DATA)
     * and the cart buys for that traveller.
     */
    @Test
    fun personalizationFromTheCart() {
        login()
        val activity = openCart("day-ab")
        val list = activity.requireViewById<RecyclerView>(R.id.cartList)
        idleUntil { "Cleo Adler" in list.laidOut().texts() }
        list.laidOut().requireViewById<View>(R.id.ticketHolderBadge).performClick()
        idleUntil { activity.nav.currentDestination!!.id == R.id.eos_mob_purchase__nav_fragment_personalization }
        idleUntil { activity.requireViewById<EditText>(R.id.dateOfBirthYear).text.toString() == "1979" }
        assertEquals("Cleo", activity.requireViewById<EditText>(R.id.firstName).text.toString())

        activity.requireViewById<EditText>(R.id.lastName).setText("")
        activity.requireViewById<Button>(R.id.buttonContinue).performClick()
        idleUntil { activity.requireViewById<com.google.android.material.textfield.TextInputLayout>(R.id.lastNameLayout).error != null }
        assertTrue(activity.requireViewById<com.google.android.material.textfield.TextInputLayout>(R.id.firstNameLayout).error == null)

        activity.requireViewById<EditText>(R.id.lastName).setText("Adler-Berg")
        activity.requireViewById<Button>(R.id.genderFemale).performClick()
        activity.requireViewById<Button>(R.id.buttonContinue).performClick()
        idleUntil { activity.nav.currentDestination!!.id == R.id.eos_mob_purchase__nav_fragment_cart }
        val cart = activity.requireViewById<RecyclerView>(R.id.cartList)
        idleUntil { "Cleo Adler-Berg" in cart.laidOut().texts() }
        val traveller = ((activity.supportFragmentManager.findFragmentById(de.rendavia.mobility.library.R.id.nav_host_fragment) as NavHostFragment)
            .childFragmentManager.fragments.single() as CartFragment).viewModel.refreshTrigger.value
        assertEquals(PersonalizationData("Cleo", "Adler-Berg", Gender.FEMALE, java.time.LocalDate.of(1979, 3, 21), null, null), traveller)
    }

    /** purchase-payment-5: the control-medium sheet lists the media; the one saved is returned (CONTROL_MEDIUM) and shown in the form. */
    @Test
    fun controlMediumPickedInTheSheet() {
        val activity = openPersonalization(PersonalizationData("Anna", "Berg", Gender.FEMALE, null, "L01X00T47", ControlMedium.ID_CARD))
        val selector = activity.requireViewById<EosUiListItemPayment>(R.id.controlMediumSelector)
        selector.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(R.id.eos_mob_purchase__nav_fragment_control_medium, activity.nav.currentDestination!!.id)
        val host = activity.supportFragmentManager.findFragmentById(de.rendavia.mobility.library.R.id.nav_host_fragment) as NavHostFragment
        val sheet = host.childFragmentManager.fragments.last().requireView()
        val media = sheet.requireViewById<RecyclerView>(R.id.controlMediumList)
        idleUntil { media.adapter!!.itemCount == 3 }
        media.laidOut().getChildAt(1).performClick()
        sheet.requireViewById<Button>(R.id.saveButton).performClick()
        idleUntil { activity.nav.currentDestination!!.id == R.id.eos_mob_purchase__nav_fragment_personalization }
        idleUntil { "Passport" in selector.texts() }
    }
}
