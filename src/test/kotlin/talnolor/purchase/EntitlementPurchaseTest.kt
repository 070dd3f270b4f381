package talnolor.purchase

import de.rendavia.mobility.auth.persistence.database.AuthEntity
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.forms.submitForm
import io.ktor.http.parameters
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.mobility.MobilityStandIn
import talnolor.AccessTokenResponse
import talnolor.AuthConfig
import talnolor.AuthType
import talnolor.CancelReservationRequestDto
import talnolor.ConfirmReserveRequestDto
import talnolor.CustomerBuyConfirmRequest
import talnolor.EntitlementBuyRequestDto
import talnolor.EntitlementBuyResponseDto
import talnolor.EntitlementSpecification
import talnolor.EntitlementsRequest
import talnolor.LibraryClient
import talnolor.LibraryHostComponent
import de.rendavia.mobility.library.LibraryInstanceFactory
import talnolor.LibraryStorage
import talnolor.LoginUserCallback
import talnolor.PaymentInstructionType
import talnolor.ReserveAmountAdditionalActionsResultDto
import talnolor.ReserveAmountRequestDto
import talnolor.StaticEntitlementResponseDto
import java.time.ZoneId

/** The entitlement purchase and reservation calls (EntitlementApiClient, ReservationApiClient), on the library component's client, against stubs/mobility-server. */
@RunWith(RobolectricTestRunner::class)
class EntitlementPurchaseTest {
    private val server = MobilityStandIn().start()
    private val component = LibraryInstanceFactory().create(
        RuntimeEnvironment.getApplication(), LibraryClient(server.url), AuthConfig("talnolor-app"), "avv-prod",
        ZoneId.of("Europe/Berlin"), LibraryStorage(), object : LoginUserCallback {},
    ) as LibraryHostComponent
    private val api = component.ticketListPart.entitlementApi

    @After
    fun stop() = server.stop()

    private fun login() = runBlocking {
        val response = component.authPart.httpClient.submitForm(
            server.url + "auth/token",
            parameters { append("grant_type", "password"); append("username", "anna@example.org"); append("password", "Sommer-2024") },
        ).body<AccessTokenResponse>()
        // Stores the returned tokens as a confirmed user entry under customer number C-1001,
        // before any purchase call is made.
        component.authPart.authRepository.insert(AuthEntity(0, AuthType.USER, "C-1001", "anna@example.org", "anna@example.org", response.accessToken, response.refreshToken, response.idToken, response.scope, true, isConfirmed = true))
    }

    private fun buy(product: String) = runBlocking {
        // Every purchase sends the same fixed fields, including the id "uuid-1"; only the product
        // inside EntitlementSpecification changes.
        api.customerBuy(EntitlementBuyRequestDto(290, 501, "Anna", "Berg", null, EntitlementSpecification(product), null, null, "uuid-1"))
    }

    /** purchase-payment-12: a customer's purchase waits for the payment provider, which answers unpaid, so its confirmation is refused; once a test sets it paid, the ticket is issued and listed. */
    @Test
    fun customerPurchaseIsIssuedOnlyWhenPaid() = runBlocking {
        login()
        // The cast fails the test with a ClassCastException if the reply is not an
        // EntitlementBuyResponseDto.
        val order = buy("day-ab") as EntitlementBuyResponseDto
        assertEquals(PaymentInstructionType.NAVI_INSTRUCTIONS, order.payment.type)
        assertEquals("/psp/pay?order=${order.orderId}", order.payment.redirect!!.url)
        // fail() throws an AssertionError rather than a ClientRequestException, so the catch below
        // doesn't swallow it. The test fails if the confirmation goes through.
        try {
            api.customerBuyConfirm(CustomerBuyConfirmRequest(order.orderId))
            fail("an unpaid order must not be confirmed")
        } catch (e: ClientRequestException) {
            assertEquals(402, e.response.status.value)
        }

        server.payments.setPaid(order.orderId)
        // single() also asserts that exactly one static entitlement was issued for the order.
        val issued = api.customerBuyConfirm(CustomerBuyConfirmRequest(order.orderId)).staticEntitlements.single()
        val listed = api.getEntitlements(EntitlementsRequest(listOf(issued.entitlementId))).entitlements.single()
        assertEquals("Day ticket AB", listed.tariffProductInfo)
        assertEquals(order.orderId, listed.orderRefId)
        // Looking the ticket up by its entitlement number must give back exactly the ticket that
        // the confirmation issued.
        assertEquals(listOf(issued), api.getStaticEntitlements(issued.entitlementNumber!!).staticEntitlements)
    }

    /** purchase-payment-12: an unknown product is refused before any payment. */
    @Test
    fun unknownProductIsRefused() {
        login()
        try {
            buy("no-such-product")
            fail("an unknown product must be refused")
        } catch (e: ClientRequestException) {
            assertEquals(404, e.response.status.value)
        }
    }

    /** purchase-payment-14: a XiXo reservation asks for the provider's step; unpaid it is not confirmed, paid it is, and a cancelled one is gone. */
    @Test
    fun reservationConfirmedOnlyWhenPaidThenCancelled() = runBlocking {
        login()
        val reservations = component.reservationApi
        // A reservation of 1500 for XIXO must answer with further actions; the cast fails
        // otherwise. The order reference it returns is the id that is paid and cancelled below.
        val id = (reservations.fetchDetails(ReserveAmountRequestDto(1500, 1, "XIXO", null)) as ReserveAmountAdditionalActionsResultDto).orderRefId
        try {
            reservations.fetchTickets(ConfirmReserveRequestDto(id, true, "XIXO", null))
            fail("an unpaid reservation must not be confirmed")
        } catch (e: ClientRequestException) {
            assertEquals(402, e.response.status.value)
        }
        server.payments.setPaid(id)
        reservations.fetchTickets(ConfirmReserveRequestDto(id, true, "XIXO", null))
        assertEquals(Triple("anna@example.org", 1500L, true), server.reservations.reservations[id])

        reservations.refreshTickets(CancelReservationRequestDto(id, "XIXO"))
        assertNull(server.reservations.reservations[id])
        try {
            // Cancelling the same id a second time finds nothing and is refused with 404.
            reservations.refreshTickets(CancelReservationRequestDto(id, "XIXO"))
            fail("a cancelled reservation can't be cancelled again")
        } catch (e: ClientRequestException) {
            assertEquals(404, e.response.status.value)
        }
    }
}
