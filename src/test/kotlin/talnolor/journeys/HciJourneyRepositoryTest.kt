package talnolor.journeys

import android.content.Context
import android.net.ConnectivityManager
import com.sun.net.httpserver.HttpServer
import io.ktor.client.HttpClient
import io.ktor.client.engine.okhttp.OkHttp
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.hci.HciStandIn
import talnolor.BoundingBox
import talnolor.GeoPoint
import talnolor.HciClientConfig
import talnolor.HciJourneyRepository
import talnolor.JourneySearchRequest
import talnolor.RequestContext
import talnolor.RequestError
import talnolor.RequestException
import talnolor.executeRequestNetworkResponse
import java.net.InetSocketAddress
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class HciJourneyRepositoryTest {
    private val server = HciStandIn().start().also { System.setProperty("hci.url", it.url) }
    private val context: Context = RuntimeEnvironment.getApplication()

    @After
    fun stop() {
        System.clearProperty("hci.url")
        server.stop()
    }

    /**
     * On a successful result exceptionOrNull gives null, so the cast throws and the test fails
     * there.
     */
    private fun code(result: Result<*>) = (result.exceptionOrNull() as RequestException).requestError.code

    /** journeys-14: a train search by number and by area finds the network's journeys over HCI. */
    @Test
    fun searchesJourneysByNumberAndArea() = runBlocking {
        val repository = HciJourneyRepository(context)
        // A lowercase, partial number and stop ("re47", "brück") must match both RE 4711 and RE
        // 4712.
        val found = repository.searchJourneys(JourneySearchRequest("re47", stop = "brück")).getOrThrow()
        assertEquals(listOf("RE 4711", "RE 4712"), found.map { it.name })
        assertEquals("Seewinkel Bahnhof", found[0].direction)
        // The first stop has no arrival time; the later ones come as six-digit strings, e.g.
        // "080600".
        assertEquals(listOf(null, "080600", "082500", "085000"), found[0].stops.map { it.aTimeS })

        val area = BoundingBox(GeoPoint(14.0, 53.0), GeoPoint(15.0, 53.5))
        assertEquals(listOf("IC 204"), repository.searchInBoundingBox(area).getOrThrow().map { it.name })
    }

    /** journeys-14: no match gives TRAINSEARCH_EMPTY_RESULT, no network DEVICE_OFFLINE. */
    @Test
    fun emptyResultAndOfflineAreFailures() = runBlocking {
        val repository = HciJourneyRepository(context)
        // The same train restricted to country "PL" matches nothing.
        assertEquals(RequestError.Code.TRAINSEARCH_EMPTY_RESULT, code(repository.searchJourneys(JourneySearchRequest("RE 4711", country = "PL"))))
        // The connectivity shadow is left with no active network, and the next search must fail
        // with DEVICE_OFFLINE.
        shadowOf(context.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(null)
        assertEquals(RequestError.Code.DEVICE_OFFLINE, code(repository.searchJourneys(JourneySearchRequest("RE 4711"))))
    }

    /** journeys-21: a configured correlation id is sent on each request, else a fresh UUID each time. */
    @Test
    fun correlationIdIsConfiguredOrFresh() = runBlocking {
        val seen = mutableListOf<String>()
        // Port 0 lets the system pick a free port, read back through echo.address.
        val echo = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                seen += exchange.requestHeaders.getFirst("X-Correlation-ID")
                val body = exchange.requestBody.readBytes()
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
            start()
        }
        try {
            val url = "http://127.0.0.1:${echo.address.port}/"
            val client = HttpClient(OkHttp)
            val fixed = RequestContext(client, HciClientConfig(url, correlationId = "corr-1"))
            // The echo sends the body back unchanged, so the helper's result equals the JSON sent.
            assertEquals("{\"a\":1}", executeRequestNetworkResponse(fixed, url, "{\"a\":1}"))
            executeRequestNetworkResponse(fixed, url, "{}")
            val fresh = RequestContext(client, HciClientConfig(url))
            executeRequestNetworkResponse(fresh, url, "{}")
            executeRequestNetworkResponse(fresh, url, "{}")
            // The first two requests carry the configured id; the third must parse as a UUID, or
            // fromString throws.
            assertEquals(listOf("corr-1", "corr-1"), seen.take(2))
            UUID.fromString(seen[2])
            // Kotlin's assert is checked only when JVM assertions are enabled.
            assert(seen[2] != seen[3])
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            echo.stop(0)
        }
    }
}
