/*
 * Checks that requests sent as RequestOrigin.CLIENT through the library's HTTP client carry a
 * client-credential token from the MobilityStandIn server. It also checks that a second request
 * reuses the stored token, and that a stored token the server refuses is replaced. The token is
 * read from the auth repository between requests, so each check depends on the request having
 * finished before getAuthState is read.
 */
package talnolor.auth

import de.rendavia.mobility.library.LibraryInstanceFactory
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import java.time.ZoneId
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.mobility.MobilityStandIn
import talnolor.AuthConfig
import talnolor.AuthType
import talnolor.LibraryClient
import talnolor.LibraryHostComponent
import talnolor.LibraryStorage
import talnolor.LoginUserCallback
import talnolor.RequestOrigin
import talnolor.authenticate

@RunWith(RobolectricTestRunner::class)
class ClientTokenTest {
    /**
     * Started when the instance is built, so its URL exists before the component below is built;
     * JUnit makes a new instance per test, so each test gets its own server.
     */
    private val server = MobilityStandIn().start()

    private val component = LibraryInstanceFactory().create(
        RuntimeEnvironment.getApplication(), LibraryClient(server.url), AuthConfig("talnolor-app"), "avv-prod",
        ZoneId.of("Europe/Berlin"), LibraryStorage(), object : LoginUserCallback {},
    ) as LibraryHostComponent

    @After
    fun stop() = server.stop()

    /** auth-customer-6: the app's own requests carry the client-credential token: requested once, kept, and requested anew when the server refuses it. */
    @Test
    fun clientTokenRequestedKeptAndRenewed() = runBlocking {
        val repository = component.authPart.authRepository
        // Returns only the status code, so every check on token handling is made through the
        // repository rather than the response.
        suspend fun clientRequest() = component.authPart.httpClient.post("entitlement_rest/v3/entitlements") {
            authenticate(RequestOrigin.CLIENT)
            contentType(ContentType.Application.Json)
            setBody("{}")
        }.status.value

        assertEquals(200, clientRequest())
        val first = repository.getAuthState(AuthType.CLIENT)!!.accessToken
        assertEquals(200, clientRequest())
        // Equal tokens show that the second request reused the stored token instead of asking for
        // a new one.
        assertEquals(first, repository.getAuthState(AuthType.CLIENT)!!.accessToken)

        // a token the server no longer knows, without a refresh token
        repository.save(repository.getAuthState(AuthType.CLIENT)!!.copy(accessToken = "stale", refreshToken = null))
        // With no refresh token left, a 200 here means the refused token was dropped and a fresh
        // client token was requested.
        assertEquals(200, clientRequest())
        assertNotEquals("stale", repository.getAuthState(AuthType.CLIENT)!!.accessToken)
    }
}
