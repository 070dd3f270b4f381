package talnolor.ticketing

import de.rendavia.mobility.auth.persistence.database.AuthEntity
import de.rendavia.mobility.library.LibraryInstanceFactory
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.http.parameters
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.mobility.MobilityStandIn
import talnolor.AccessTokenResponse
import talnolor.AuthConfig
import talnolor.AuthType
import talnolor.GetXiXoRedirectTargetUseCase
import talnolor.LibraryClient
import talnolor.LibraryHostComponent
import talnolor.LibraryStorage
import talnolor.LoginUserCallback
import talnolor.RegisterServiceRequest
import talnolor.XiXoRedirectTarget
import talnolor.ZvpServiceClient
import java.time.ZoneId

/** ticketing-shell-4: the XiXo redirect sends the user to the login, to the service management while XiXo is inactive, else to XiXo. */
@RunWith(RobolectricTestRunner::class)
class XiXoRedirectTest {
    private val server = MobilityStandIn().start()
    /**
     * JUnit creates a new instance for each test method, so every test gets its own server and
     * component; the factory's result is cast to LibraryHostComponent to reach its parts.
     */
    private val component = LibraryInstanceFactory().create(
        RuntimeEnvironment.getApplication(), LibraryClient(server.url), AuthConfig("talnolor-app"), "avv-prod",
        ZoneId.of("Europe/Berlin"), LibraryStorage(), object : LoginUserCallback {},
    ) as LibraryHostComponent

    @After
    fun stop() = server.stop()

    @Test
    fun redirectFollowsLoginAndService() = runBlocking {
        // The redirect's use case, as the component injects it into XiXoRedirectFragment.
        val target = GetXiXoRedirectTargetUseCase(component, component)
        // The auth repository is still empty here, so the target is the login.
        assertSame(XiXoRedirectTarget.LoginRequired, target())

        val token = component.authPart.httpClient.submitForm(
            server.url + "auth/token",
            parameters { append("grant_type", "password"); append("username", "anna@example.org"); append("password", "Sommer-2024") },
        ).body<AccessTokenResponse>()
        // Storing the server's tokens in the component's repository is what lets the next target()
        // call see a signed-in user.
        component.authPart.authRepository.insert(AuthEntity(0, AuthType.USER, "C-1001", "anna@example.org", "anna@example.org", token.accessToken, token.refreshToken, token.idToken, token.scope, true, isConfirmed = true))
        val manage = target() as XiXoRedirectTarget.ServiceManagement
        assertEquals("xixo", manage.service.id)
        assertEquals("Check-in/check-out", manage.service.title)

        val services = ZvpServiceClient(component.authPart.httpClient)
        // first throws NoSuchElementException if the server lists no xixo service.
        val consents = services.fetchServices().first { it.serviceIdentifier == "xixo" }.confirmationInformation
        // Every confirmation id is accepted; the two trailing nulls leave the request's optional
        // values unset.
        services.registerService(RegisterServiceRequest("xixo", consents.map { it.confirmationInformationId!! }, null, null))
        // With xixo registered, the use case falls through to Fallback.
        assertSame(XiXoRedirectTarget.Fallback, target())
    }
}
