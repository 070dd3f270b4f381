/*
 * Tests the service and consent REST clients against a MobilityStandIn server, over a Ktor CIO
 * HttpClient configured through the app's HttpClientSetup. The client gets a fixed token provider,
 * a logging plugin with no hooks and the server's URL; each test wraps that one client in
 * ZvpServiceClient or ConfirmationInfoClient. The server keeps registration and confirmation
 * state, so each write is checked by reading again. @After closes the client, then stops the
 * server.
 */
package talnolor.zvp

import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import stubs.mobility.MobilityStandIn
import talnolor.ClientSerializers
import talnolor.ConfirmationInfoClient
import talnolor.CustomerConfirmationDto
import talnolor.HttpClientSetup
import talnolor.LoggingPlugin
import talnolor.RegisterServiceRequest
import talnolor.RequestHeaders
import talnolor.StatusDto
import talnolor.UserTokenPlugin
import talnolor.UserTokenService
import talnolor.ZvpServiceClient

/** The ZVP REST clients against stubs/mobility-server, over the app's HttpClientSetup. */
class ZvpClientsTest {
    /**
     * JUnit 4 builds a new instance for each test method, so each test starts its own server from
     * the stub's initial service and consent state.
     */
    private val server = MobilityStandIn().start()

    /**
     * Both methods return the same fixed token, so every request goes out as the same customer,
     * whatever authId is asked for.
     */
    private val tokens = object : UserTokenService {
        override suspend fun getCurrentAccessToken() = "customer-1"
        override suspend fun getAccessToken(authId: String) = "customer-1"
    }

    private val client = HttpClient(
        CIO,
        HttpClientSetup(UserTokenPlugin(tokens), LoggingPlugin(createClientPlugin("NoLogging") {}), ClientSerializers { }, Json, server.url, RequestHeaders(emptyMap())),
    )

    @After
    fun stop() {
        // The client is closed before the server stops, so its connections are released first.
        client.close()
        server.stop()
    }

    /** zvp-10: services listed with their status; registering one with its consents activates it. */
    @Test
    fun servicesListedAndRegistered() = runBlocking {
        val services = ZvpServiceClient(client)
        val before = services.fetchServices().associate { it.serviceIdentifier to it.status }
        assertEquals(mapOf("xixo" to StatusDto.INACTIVE, "bike" to StatusDto.INACTIVE, "parking" to StatusDto.BLOCKED), before)

        val xixo = services.fetchServices().first { it.serviceIdentifier == "xixo" }
        // The consent ids sent are exactly those the service lists; the !! makes a null id fail
        // the test before any request is made.
        services.registerService(RegisterServiceRequest("xixo", xixo.confirmationInformation.map { it.confirmationInformationId!! }, null, null))
        assertEquals(StatusDto.ACTIVE, services.fetchServices().first { it.serviceIdentifier == "xixo" }.status)
    }

    /** zvp-10: a service that asks for an activation code is refused without one. */
    @Test
    fun registrationWithoutActivationCodeRefused() = runBlocking {
        try {
            // The refusal is expected as a ClientRequestException carrying the response; fail
            // throws an AssertionError, which this catch does not swallow.
            ZvpServiceClient(client).registerService(RegisterServiceRequest("bike", listOf(1), null, null))
            fail("a missing activation code must be refused")
        } catch (e: ClientRequestException) {
            assertEquals(400, e.response.status.value)
        }
    }

    /** zvp-11: consents of a registration listed, a document fetched, a consent confirmed. */
    @Test
    fun consentsLoadedFetchedConfirmed() = runBlocking {
        val infos = ConfirmationInfoClient(client)
        assertEquals(listOf(1L, 2L, 3L), infos.registerConfirmation(42).map { it.confirmationInformationId })
        assertTrue(infos.fetchContent(2).bodyAsText().startsWith("We keep your name"))

        // Four consents are pending, one more than the registration's three; confirming id 1
        // leaves 2, 3 and 4.
        assertEquals(listOf(1L, 2L, 3L, 4L), infos.fetchAllToConfirm().map { it.confirmationInformationId })
        infos.confirm(CustomerConfirmationDto(1, true, "uuid-1"))
        assertEquals(listOf(2L, 3L, 4L), infos.fetchAllToConfirm().map { it.confirmationInformationId })
    }
}
