package talnolor.shell

import de.rendavia.mobility.auth.persistence.database.AuthEntity
import io.ktor.client.call.body
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import io.ktor.http.parameters
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import talnolor.AccessTokenResponse
import talnolor.AuthType
import talnolor.setClientAndUser
import talnolor.ticketing.MobilityHostTest

@RunWith(RobolectricTestRunner::class)
class LibraryHttpClientTest {

    /**
     * shell-13: the library's HttpClient, set up by HttpClientSetup when the component is built,
     * sends paths under the stand-in's base URL with the signed-in user's token; a non-2xx answer
     * throws.
     */
    @Test
    fun libraryClientSendsUnderBaseUrlWithToken() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        // initialised as the app does, on the stand-in (an earlier test's library on another backend is dropped)
        val component = MobilityHostTest.libraryComponent(app)
        val client = component.authPart.httpClient
        try {
            val token = client.submitForm(
                component.client.baseUrl + "auth/token",
                parameters { append("grant_type", "password"); append("username", "anna@example.org"); append("password", "Sommer-2024") },
            ).body<AccessTokenResponse>()
            component.authPart.authRepository.insert(AuthEntity(0, AuthType.USER, "C-1001", "anna@example.org", "anna@example.org", token.accessToken, token.refreshToken, token.idToken, token.scope, true, isConfirmed = true))

            assertTrue(client.get("customer_rest/v2/customers/personal_data") { setClientAndUser() }.bodyAsText().contains("\"lastName\":\"Berg\""))
            val refused = assertThrows(ClientRequestException::class.java) { runBlocking { client.get("customer_rest/v2/customers/nothing") { setClientAndUser() } } }
            assertEquals(404, refused.response.status.value)
        } finally {
            component.authPart.userTokenService.logout()
            System.clearProperty("mobility.url")
        }
    }
}
