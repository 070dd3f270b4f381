/*
 * Exercises CheckInClient against the CiboStandIn server, which is started for each test object
 * and stopped in stop(). Every call returns a Result. A failure holds an ErrorException whose
 * Error carries a code, a message and possibly an inner error, and error() unwraps it. One test
 * walks a trip through check-in, confirmation, tracking, check-out and ticket lookup; the others
 * check how backend error replies and transport failures are mapped. The default Locale is changed
 * for English texts and restored afterwards.
 */
package talnolor.checkin

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.cibo.CiboStandIn
import talnolor.CheckInClient
import talnolor.CheckInConfiguration
import talnolor.CheckInConfirmation
import talnolor.CheckInPayload
import talnolor.CheckOutPayload
import talnolor.Coordinate
import talnolor.Error
import talnolor.ErrorCode
import talnolor.ErrorException
import talnolor.TicketDetailsPayload
import talnolor.TicketId
import talnolor.TrackingRequest
import java.net.ServerSocket
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class CheckInClientTest {
    /**
     * JUnit builds a new test object per test method, so each test gets a fresh server.
     */
    private val server = CiboStandIn().start()
    private val client = CheckInClient(CheckInConfiguration(server.url), RuntimeEnvironment.getApplication())

    /**
     * Captured before any test changes it, so stop() can restore it.
     */
    private val locale = Locale.getDefault()

    @After
    fun stop() {
        Locale.setDefault(locale)
        server.stop()
    }

    /**
     * Throws if the result succeeded or holds another exception type, so the test fails at this
     * point.
     */
    private fun error(result: Result<*>): Error = (result.exceptionOrNull() as ErrorException).error

    /**
     * Sends one coordinate with the other CheckInPayload fields fixed; the default token is one
     * the server accepts in these tests.
     */
    private fun checkIn(stopId: String, lat: Double, lon: Double, token: String = "token-anna") = runBlocking {
        client.postCheckIn(CheckInPayload(1, 0, 0, 0, "stop", stopId, listOf(Coordinate(lat, lon)), false), token)
    }

    /** checkin-13: a trip checked in, confirmed, tracked, checked out and its ticket fetched over the CiBo HTTP calls. */
    @Test
    fun tripThroughTheBackend() = runBlocking {
        val trip = checkIn("de:05334:1001", 50.7767, 6.0898).getOrThrow()
        // Confirmation and then tracking storage, both for the trip id returned at check-in.
        assertTrue(client.checkInConfirmed(CheckInConfirmation(trip.tripId, false), "token-anna").getOrThrow().confirmed)
        assertTrue(client.fetchTrackingBundle(TrackingRequest(trip.tripId, "app", "avv", TrackingRequest.EventRange("a", "b", "c")), "token-anna").getOrThrow().stored)
        val checkOut = client.postCheckOut(CheckOutPayload("Aachen Hbf", "de:05334:1002", emptyList(), trip.tripId, "now", CheckOutPayload.CheckOutType.NameInput, CheckOutPayload.Source.JourneyPlannerResult), "token-anna").getOrThrow()
        // The expected price is 150 + 24 = 174, the same value the ticket details report below.
        assertEquals(150 + 24, checkOut.price)
        // The trip id is "T" followed by digits, and the number alone is what the ticket lookups
        // take.
        val id = trip.tripId.removePrefix("T").toLong()
        assertEquals("eezy Aachen Bushof - Aachen Hbf", client.fetchTicketDetails(TicketId(id), "token-anna").getOrThrow().ticket!!.name)
        // Both calls name the same ticket, once by TicketId and once by TicketDetailsPayload.
        assertEquals(174, client.fetchTicketDetails(TicketDetailsPayload(id), "token-anna").getOrThrow().details!!.price)
        assertEquals(listOf("eezy"), client.fetchEntitlement("token-anna").getOrThrow().products)
    }

    /** checkin-13: the backend's error replies become failures with the code's text for the step. */
    @Test
    fun backendErrorsBecomeFailures() {
        // The expected texts below are the English ones.
        Locale.setDefault(Locale.ENGLISH)
        val trip = checkIn("de:05334:1001", 50.7767, 6.0898).getOrThrow()
        // Still unconfirmed: the backend's -1004 is no failure, the trip comes back.
        assertEquals(trip.tripId, checkIn("de:05334:1002", 50.7679, 6.0912).getOrThrow().tripId)
        runBlocking { client.checkInConfirmed(CheckInConfirmation(trip.tripId, false), "token-anna") }
        // Once the first trip is confirmed, a second check-in fails with ActiveCheckIn.
        val again = error(checkIn("de:05334:1002", 50.7679, 6.0912))
        assertEquals(ErrorCode.ActiveCheckIn.code, again.code)
        // The message is passed as the assertion text, so a mismatch shows it.
        assertTrue(again.message, again.message.endsWith("check in here again. (Code -1001)"))
        // Outside the tariff network the backend's code maps to the check-in text for it.
        assertEquals("The selected stop is outside the fare area. Therefore, a check-in process is not possible. (Code -1064)",
            error(checkIn("nl:0935:2001", 50.7712, 6.0186, "token-ben")).message)
    }

    /** checkin-13: a refused token is Unauthorized with the HTTP status inside; a closed port is no connection. */
    @Test
    fun transportFailures() {
        // An unknown token is answered with HTTP 401, which is kept as the inner error's code.
        val refused = error(checkIn("de:05334:1001", 50.7767, 6.0898, "token-unknown"))
        assertEquals(ErrorCode.Unauthorized.code, refused.code)
        assertEquals(401, refused.inner!!.code)
        // Binds a free port and closes it at once, so nothing listens there when the client
        // connects.
        val port = ServerSocket(0).use { it.localPort }
        val offline = CheckInClient(CheckInConfiguration("http://127.0.0.1:$port"), RuntimeEnvironment.getApplication())
        val failed = runBlocking { offline.fetchEntitlement("token-anna") }
        // A refused connection maps to NoInternetConnection.
        assertEquals(ErrorCode.NoInternetConnection.code, error(failed).code)
    }
}
