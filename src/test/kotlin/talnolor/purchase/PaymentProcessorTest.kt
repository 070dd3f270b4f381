/*
 * Runs the payment processor on one offer twice, first for a signed-in customer and then for a
 * guest, and checks that each run ends in a Redirect. The customer's order is then marked paid on
 * the server and confirmed through the ticket list part's entitlement API. The entitlement issued
 * for it shows the price in cents. Login must come first because the customer purchase uses the
 * stored user tokens. The server is built per test instance and stopped after each test.
 */
package talnolor.purchase

import de.rendavia.mobility.auth.persistence.database.AuthEntity
import de.rendavia.mobility.library.LibraryInstanceFactory
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.http.parameters
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.mobility.MobilityStandIn
import talnolor.AccessTokenResponse
import talnolor.AuthConfig
import talnolor.AuthType
import talnolor.CustomerBuyConfirmRequest
import talnolor.EntitlementsRequest
import talnolor.Gender
import talnolor.LibraryClient
import talnolor.LibraryHostComponent
import talnolor.LibraryStorage
import talnolor.LoginUserCallback
import talnolor.Money
import talnolor.Offer
import talnolor.PurchasePaymentMethod
import talnolor.PurchasePersonalData
import talnolor.PurchaseRequest
import talnolor.PurchaseResult
import java.math.BigDecimal
import java.time.ZoneId

/** The purchase of an offer (PaymentProcessor, the library component's purchase part) against stubs/mobility-server. */
@RunWith(RobolectricTestRunner::class)
class PaymentProcessorTest {
    private val server = MobilityStandIn().start()
    private val component = LibraryInstanceFactory().create(
        RuntimeEnvironment.getApplication(), LibraryClient(server.url), AuthConfig("talnolor-app"), "avv-prod",
        ZoneId.of("Europe/Berlin"), LibraryStorage(), object : LoginUserCallback {},
    ) as LibraryHostComponent
    private val purchase = component.purchasePart

    @After
    fun stop() = server.stop()

    /**
     * Unlike the login in PaymentMethodsTest, the third entity argument is C-1001 instead of the
     * sign-in name; the tokens come from the password grant.
     */
    private fun login() = runBlocking {
        val response = component.authPart.httpClient.submitForm(
            server.url + "auth/token",
            parameters { append("grant_type", "password"); append("username", "anna@example.org"); append("password", "Sommer-2024") },
        ).body<AccessTokenResponse>()
        component.authPart.authRepository.insert(AuthEntity(0, AuthType.USER, "C-1001", "anna@example.org", "anna@example.org", response.accessToken, response.refreshToken, response.idToken, response.scope, true, isConfirmed = true))
    }

    /** purchase-payment-2: a customer's and a guest's purchase each end at the provider's page, for the confirm call of their kind; the price goes in cents. */
    @Test
    fun customerAndGuestPurchasesRedirectToTheProvider() = runBlocking {
        login()
        // 7.40 EUR as BigDecimal; the later price check expects 740, that amount times 100.
        val offer = Offer("day-ab", Money(BigDecimal("7.40"), "EUR"))
        // The customer pays with stored method 501; the cast to Redirect throws if the processor
        // returns any other PurchaseResult.
        val customer = purchase.paymentProcessor.run(PurchaseRequest(offer, "ref-1"), PurchasePaymentMethod.Customer("501", null), purchase.callbackUrls) as PurchaseResult.Redirect
        assertTrue(customer.order.isCustomerPurchase)
        // The redirect url carries the order id, the same id that is then marked paid and
        // confirmed.
        assertEquals("/psp/pay?order=${customer.order.id}", customer.url)
        // The order is marked paid before the customer confirm call.
        server.payments.setPaid(customer.order.id)
        val api = component.ticketListPart.entitlementApi
        // single() asserts that exactly one static entitlement was issued for the order.
        val issued = api.customerBuyConfirm(CustomerBuyConfirmRequest(customer.order.id)).staticEntitlements.single()
        // The entitlement's price is in cents: 7.40 becomes 740.
        assertEquals(740L, api.getEntitlements(EntitlementsRequest(listOf(issued.entitlementId))).entitlements.single().price)

        val guestData = PurchasePersonalData("Ben", "Kurz", email = "ben@example.org", gender = Gender.MALE)
        // The guest variant carries a payment type and personal data instead of a stored method
        // id, and runs with no sign-in requirement of its own.
        val guest = purchase.paymentProcessor.run(PurchaseRequest(offer, "ref-2"), PurchasePaymentMethod.Anonymous("1", guestData, listOf(1L)), purchase.callbackUrls) as PurchaseResult.Redirect
        assertFalse(guest.order.isCustomerPurchase)
        // Guest redirects target the browser; the customer redirect's target is not checked.
        assertEquals("BROWSER", guest.target)
    }
}
