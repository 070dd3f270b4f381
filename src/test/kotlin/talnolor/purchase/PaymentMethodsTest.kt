/*
 * Runs the purchase part's payment-method flows and API client end to end against a server built
 * for each test instance. A user is signed in by posting a password grant to the server's token
 * endpoint and storing the returned tokens as a confirmed USER auth entry. The login must come
 * before any flow is collected that needs a signed-in customer. The flows can emit other results
 * before they settle, so assertions wait with timeouts for the first Success that matches. The
 * server is stopped after each test.
 */
package talnolor.purchase

import de.rendavia.mobility.auth.persistence.database.AuthEntity
import de.rendavia.mobility.library.LibraryInstanceFactory
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.forms.submitForm
import io.ktor.http.parameters
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.mobility.MobilityStandIn
import talnolor.AccessTokenResponse
import talnolor.AgreementsResult
import talnolor.AuthConfig
import talnolor.AuthType
import talnolor.CardBrand
import talnolor.ConfirmPaymentMethodRequest
import talnolor.LibraryClient
import talnolor.LibraryHostComponent
import talnolor.LibraryStorage
import talnolor.LoginUserCallback
import talnolor.PaymentDetails
import talnolor.PaymentMethod
import talnolor.RegisterPaymentMethodRequest
import java.time.YearMonth
import java.time.ZoneId

/** The customer's payment methods (the purchase part's PaymentMethodRepository over PaymentApiClient) against stubs/mobility-server. */
@RunWith(RobolectricTestRunner::class)
class PaymentMethodsTest {
    /**
     * Started while the instance is built, so its url exists before the component below is created
     * with it; stop() shuts it down after each test.
     */
    private val server = MobilityStandIn().start()
    /**
     * The factory result is cast to LibraryHostComponent to reach its parts; the cast throws
     * ClassCastException if the factory returns any other type.
     */
    private val component = LibraryInstanceFactory().create(
        RuntimeEnvironment.getApplication(), LibraryClient(server.url), AuthConfig("talnolor-app"), "avv-prod",
        ZoneId.of("Europe/Berlin"), LibraryStorage(), object : LoginUserCallback {},
    ) as LibraryHostComponent
    private val purchase = component.purchasePart

    @After
    fun stop() = server.stop()

    /**
     * Gets tokens from the server with the password grant and stores them as a USER entry; the
     * user name fills all three name fields of the entity.
     */
    private fun login(user: String, password: String) = runBlocking {
        val response = component.authPart.httpClient.submitForm(
            server.url + "auth/token",
            parameters { append("grant_type", "password"); append("username", user); append("password", password) },
        ).body<AccessTokenResponse>()
        // The access, refresh and id tokens and the scope are copied unchanged from the token
        // response.
        component.authPart.authRepository.insert(AuthEntity(0, AuthType.USER, user, user, user, response.accessToken, response.refreshToken, response.idToken, response.scope, true, isConfirmed = true))
    }

    /** The signed-in customer's payment methods once they equal [expected] (the flow settles as each source answers), else the last ones. */
    private fun methodsSettledAs(expected: List<PaymentMethod>): List<PaymentMethod>? = runBlocking {
        // Updated on every Success seen, so after a timeout the caller still gets the latest list
        // and its assertEquals shows the difference.
        var last: List<PaymentMethod>? = null
        withTimeoutOrNull(10_000) {
            // The also{} block records each Success value before the comparison, so first returns
            // only on a list equal to expected; non-Success results leave last untouched.
            purchase.paymentMethods.paymentMethodsFlow.first { result -> result is AgreementsResult.Success && result.value.also { last = it } == expected }
        }
        // Null only when no Success arrived within ten seconds.
        last
    }

    /**
     * purchase-payment-10: the methods are loaded for the signed-in customer and again for the
     * next one; a registered method is added only once the provider has it authorised, and a
     * deleted one is gone.
     */
    @Test
    fun methodsPerCustomerRegisteredAndDeleted() = runBlocking {
        login("anna@example.org", "Sommer-2024")
        // This nested runBlocking blocks the test's own coroutine until the first Success arrives;
        // value!! fails the test if that Success carries null.
        val anna = runBlocking { withTimeout(10_000) { purchase.paymentMethods.paymentMethodsFlow.first { it is AgreementsResult.Success }.value!! } }
        assertEquals(listOf("501", "502", "503"), anna.map { it.id })
        // The method resolved for CIBO_NRW is 503, the one whose service list holds that name in
        // the second test's expected data.
        assertEquals("503", withTimeout(10_000) { purchase.paymentMethods.forService("CIBO_NRW").first { it is AgreementsResult.Success }.value!!.id })

        val api = purchase.paymentApi
        // Registration returns the new method's id and the provider page to redirect to; the
        // method is not yet confirmed.
        val registration = api.registerPaymentMethod(RegisterPaymentMethodRequest("3", purchase.callbackUrls.success, purchase.callbackUrls.cancel))
        assertEquals("/psp/register?method=${registration.paymentMethodId}", registration.redirectUrl)
        // Confirming before the server marks the method paid must throw ClientRequestException;
        // reaching fail means the confirm was accepted.
        try {
            api.confirmPaymentMethod(ConfirmPaymentMethodRequest(registration.paymentMethodId))
            fail("a method the provider has not authorised must not be confirmed")
        } catch (e: ClientRequestException) {
            // 402 is the status the server answers for a method the provider has not authorised.
            assertEquals(402, e.response.status.value)
        }
        // Marks the method authorised on the server, after which the same confirm call must
        // succeed.
        server.payments.setPaid(registration.paymentMethodId.toString())
        api.confirmPaymentMethod(ConfirmPaymentMethodRequest(registration.paymentMethodId))
        // Four means the three stored methods plus the confirmed one.
        assertEquals(4, api.fetchPaymentMethods().paymentMethods.size)
        api.deletePaymentMethod(registration.paymentMethodId)
        // API ids are Longs here, while the flow's PaymentMethod ids are Strings.
        assertEquals(listOf(501L, 502L, 503L), api.fetchPaymentMethods().paymentMethods.map { it.id })

        // Logging out before the second login makes the flow switch to the next customer.
        component.authPart.userTokenService.logout()
        login("ben@example.org", "Winter-2025")
        // Waiting until no id starts with 50 skips any emission that still holds the previous
        // customer's methods.
        val ben = withTimeout(10_000) { purchase.paymentMethods.paymentMethodsFlow.first { it is AgreementsResult.Success && it.value!!.none { m -> m.id.startsWith("50") } }.value!! }
        // single() also asserts that the second customer has exactly one method.
        assertEquals(PaymentDetails.CreditCard("3782 8224 6310 005", YearMonth.of(2028, 1), CardBrand.AMEX), ben.single().details)
    }

    /** purchase-payment-11: a card, a PayPal account and a SEPA account are mapped to their kinds; each is marked for the services that use it. */
    @Test
    fun responsesMappedToCardsPayPalAndSepa() {
        login("anna@example.org", "Sommer-2024")
        val expected = listOf(
            PaymentMethod("501", listOf("BUY_ENTITLEMENT"), PaymentDetails.CreditCard("4111 1111 1111 1111", YearMonth.of(2027, 7), CardBrand.VISA)),
            PaymentMethod("502", emptyList(), PaymentDetails.Wallet("anna@paypal.example")),
            PaymentMethod("503", listOf("CIBO_NRW"), PaymentDetails.BankAccount("DE89370400440532013000")),
        )
        // On a mismatch methodsSettledAs returns the last list seen, so the failure shows what
        // actually arrived.
        assertEquals(expected, methodsSettledAs(expected))
        // The preferred method is expected to be 501, the one whose service list holds
        // BUY_ENTITLEMENT.
        assertEquals("501", runBlocking { withTimeout(10_000) { purchase.paymentMethods.preferredPaymentMethodFlow.first { it is AgreementsResult.Success }.value!!.id } })
    }
}
