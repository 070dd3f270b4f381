/*
 * Checks that a CIO HttpClient built from HttpClientSetup resolves relative paths against the base
 * URL, adds the fixed request headers, attaches the user token only to requests marked
 * CLIENT_AND_USER, and sends the request once more with a renewed token after a 401. An in-process
 * HttpServer is started before each test and stopped after it. It records every Authorization
 * header in seenAuth and echoes the path, the X-App header and the token, so one response body
 * shows what the client sent.
 */
package talnolor.shell

import com.sun.net.httpserver.HttpServer
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.request.get
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import talnolor.ClientSerializers
import talnolor.HttpClientSetup
import talnolor.LoggingPlugin
import talnolor.RequestHeaders
import talnolor.RequestOrigin
import talnolor.UserTokenPlugin
import talnolor.UserTokenService
import talnolor.setAuthenticationType
import java.net.InetSocketAddress

/** A local server answers 401 to "old" tokens, 404 on /missing, else 200 echoing the headers it got. */
class HttpClientSetupTest {
    private lateinit var server: HttpServer
    /**
     * Holds each request's Authorization header in arrival order, or null when the header is
     * absent; the assertions rely on this order.
     */
    private val seenAuth = mutableListOf<String?>()

    /**
     * Always returns "old", which the server refuses, so the client must call getAccessToken for a
     * replacement; the expected "Bearer new-after-old" shows the refused token was passed as
     * authId.
     */
    private val tokens = object : UserTokenService {
        override suspend fun getCurrentAccessToken() = "old"
        override suspend fun getAccessToken(authId: String) = "new-after-$authId"
    }

    @Before
    fun start() {
        // Port 0 lets the OS pick a free port; client() reads it back from server.address.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val auth = ex.requestHeaders.getFirst("Authorization")
            seenAuth += auth
            // The /missing check comes first, so that path answers 404 even when the token would
            // be refused.
            val status = when {
                ex.requestURI.path.endsWith("/missing") -> 404
                auth == "Bearer old" -> 401
                else -> 200
            }
            // The body is path|X-App|Authorization, e.g. "/api/errors|talnolor|Bearer
            // new-after-old"; a missing header appears as the text null.
            val bytes = "${ex.requestURI.path}|${ex.requestHeaders.getFirst("X-App")}|$auth".toByteArray()
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    private fun client() = HttpClient(
        CIO,
        HttpClientSetup(
            UserTokenPlugin(tokens),
            LoggingPlugin(createClientPlugin("TestLogging") {}),
            ClientSerializers { },
            Json,
            "http://127.0.0.1:${server.address.port}/api/",
            RequestHeaders(mapOf("X-App" to "talnolor")),
        ),
    )

    /** Base URL, headers and the user token, renewed once when refused; only user requests carry it; non-2xx throw. */
    @Test
    fun baseUrlHeadersAndTokenRetry_non2xxThrows() = runBlocking {
        client().use { client ->
            val text = client.get("errors") { setAuthenticationType(RequestOrigin.CLIENT_AND_USER) }.bodyAsText()
            assertEquals("/api/errors|talnolor|Bearer new-after-old", text)
            // Two requests reached the server: the first used the token from getCurrentAccessToken
            // and got a 401, and the second carried the renewed token.
            assertEquals(listOf("Bearer old", "Bearer new-after-old"), seenAuth)

            // This request sets no authentication type, so it goes out without a token; the 404
            // surfaces as ClientRequestException because the setup treats non-2xx answers as
            // failures.
            try {
                client.get("missing")
                fail("404 must throw")
            } catch (e: ClientRequestException) {
                assertEquals(404, e.response.status.value)
            }
            // requests without CLIENT_AND_USER carry no token
            assertTrue(seenAuth.last() == null)
        }
    }
}
