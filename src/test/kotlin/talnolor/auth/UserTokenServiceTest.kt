package talnolor.auth

import de.rendavia.mobility.auth.persistence.database.AuthEntity
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.http.parameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.mobility.MobilityStandIn
import talnolor.AccessTokenResponse
import talnolor.AgreementsResult
import talnolor.DisplayName
import talnolor.AuthConfig
import talnolor.AuthType
import talnolor.ClientCredentialsRequester
import talnolor.GetOAuthEndpointsUseCase
import talnolor.OAuthApi
import talnolor.TokenRefresher
import talnolor.LibraryClient
import talnolor.LibraryHostComponent
import talnolor.LibraryStorage
import talnolor.LoginUserCallback
import de.rendavia.mobility.library.LibraryInstanceFactory
import java.time.ZoneId
import talnolor.InvalidGrantException
import talnolor.NotAuthenticatedException

@RunWith(RobolectricTestRunner::class)
class UserTokenServiceTest {
    private val server = MobilityStandIn().start()
    // The library component as LibraryInstanceFactory builds it for the app, on the stand-in.
    private val component = LibraryInstanceFactory().create(
        RuntimeEnvironment.getApplication(), LibraryClient(server.url), AuthConfig("talnolor-app"), "avv-prod",
        ZoneId.of("Europe/Berlin"), LibraryStorage(), object : LoginUserCallback {},
    ) as LibraryHostComponent
    private val repository = component.authPart.authRepository
    private val tokens = component.authPart.userTokenService
    private val customer = component.authPart.customerApi
    private val client = component.authPart.httpClient

    @After
    fun stop() = server.stop()

    /** Logs in at the stand-in's token endpoint with the password grant and stores the session as the login does. */
    private fun login(accessToken: String? = null): String = runBlocking {
        val response = client.submitForm(
            server.url + "auth/token",
            parameters { append("grant_type", "password"); append("username", "anna@example.org"); append("password", "Sommer-2024") },
        ).body<AccessTokenResponse>()
        repository.insert(AuthEntity(0, AuthType.USER, "C-1001", "anna@example.org", "anna@example.org", accessToken ?: response.accessToken, response.refreshToken, response.idToken, response.scope, true, isConfirmed = true))
        response.accessToken
    }

    /** auth-customer-1: a browser login's code is exchanged for tokens, stored and confirmed, and the user is logged in. */
    @Test
    fun browserLoginCodeLogsIn() = runBlocking {
        component.authPart.oAuthLogin.login("anna@example.org", "pkce-verifier")
        val stored = repository.getAuthState(AuthType.USER)!!
        assertEquals("anna@example.org", stored.userId)
        assertTrue(stored.isConfirmed && component.isLoggedIn())
        assertEquals("Anna", customer.getPersonalData().details.firstName)
    }

    /** auth-customer-3: the library's session status follows the stored login. */
    @Test
    fun loginStatusFollowsTheStoredSession() = runBlocking {
        assertFalse(component.isLoggedIn())
        login()
        assertTrue(component.isLoggedIn())
        tokens.logout()
        assertFalse(component.isLoggedIn())
    }

    /** auth-customer-5: a rejected token is refreshed once for all callers and the requests retried; logout clears the session. */
    @Test
    fun rejectedTokenIsRefreshedOnceAndLogoutClears() = runBlocking {
        login(accessToken = "expired")
        val names = (1..5).map { async(Dispatchers.IO) { customer.getPersonalData().details.firstName } }.awaitAll()
        assertEquals(List(5) { "Anna" }, names)
        val stored = repository.getAuthState(AuthType.USER)!!
        assertNotEquals("expired", stored.accessToken)
        assertEquals(stored.accessToken, tokens.getCurrentAccessToken())

        tokens.logout()
        assertNull(repository.getAuthState(AuthType.USER))
        assertTrue(runCatching { tokens.getCurrentAccessToken() }.exceptionOrNull() is NotAuthenticatedException)
    }

    /** auth-customer-21: the customer's id, number, name and data come for the current login; without one they fail. */
    @Test
    fun customerDataFollowsTheLogin() = runBlocking {
        val data = component.authPart.customerData
        assertTrue(data.customerIds.first { it !is AgreementsResult.Loading }.let { it is AgreementsResult.Failure && it.extra is NotAuthenticatedException })
        login()
        assertEquals("C-1001", data.customerIds.first { it !is AgreementsResult.Loading }.value)
        assertEquals(DisplayName("100-200-300"), data.displayNames.first { it !is AgreementsResult.Loading }.value)
        assertEquals("ACTIVE", data.statuses.first { it !is AgreementsResult.Loading }.value)
        assertEquals("Berg", data.fetchBoundCustomerData().lastName)
    }

    /** auth-customer-5: a refused refresh token ends in InvalidGrantException, so the user must log in again. */
    @Test
    fun refusedRefreshTokenIsInvalidGrant() = runBlocking {
        repository.insert(AuthEntity(0, AuthType.USER, "C-1001", null, null, "expired", "unknown", null, "openid", true, isConfirmed = true))
        assertTrue(runCatching { tokens.getAccessToken("expired") }.exceptionOrNull() is InvalidGrantException)
    }

    /** auth-customer-5: a refused client refresh token falls back to a new client-credentials token. */
    @Test
    fun refusedClientRefreshRequestsNewClientToken() = runBlocking {
        val endpoints = GetOAuthEndpointsUseCase(customer)
        val config = AuthConfig("talnolor-app")
        val refresher = TokenRefresher(OAuthApi(client, config), endpoints, ClientCredentialsRequester(OAuthApi(client, config), endpoints, config), config)
        val fresh = refresher.refresh(AuthEntity(7, AuthType.CLIENT, null, null, null, "old", "unknown", null, null, false))
        assertEquals(AuthType.CLIENT, fresh.type)
        assertNotEquals("old", fresh.accessToken)
    }

    /** auth-customer-20: with the user's token the customer client reads personal, contact and address data and stores an address. */
    @Test
    fun customerClientReadsAndWritesThroughTheStandIn() = runBlocking {
        login()
        assertEquals("100-200-300", customer.getPersonalData().customerNumber)
        assertEquals("+49 30 1234567", customer.getContactData().phoneNumber)
        assertNull(customer.getDeliveryAddress().address)
        val billing = customer.getBillingAddress().address!!
        customer.updateDeliveryAddress(billing.copy(city = "Potsdam"))
        assertEquals("Potsdam", customer.getDeliveryAddress().address!!.city)
        assertEquals(talnolor.LoginConfirmResult.Success, customer.confirmLogin())
    }
}
