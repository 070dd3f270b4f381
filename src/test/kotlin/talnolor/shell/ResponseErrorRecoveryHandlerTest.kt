/*
 * Feeds real Ktor failures to ResponseErrorRecoveryHandler. A local HttpServer answers with a
 * settable status and JSON body, and failure() captures the exception that a client with
 * expectSuccess throws. The tests check three cases. A 404 with a message field maps to a
 * non-retryable dialog titled with the status. An unreadable body or a non-HTTP exception maps to
 * null. A fragment's error flow shows the same dialog.
 */
package talnolor.shell

import android.app.AlertDialog
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.sun.net.httpserver.HttpServer
import io.ktor.client.HttpClient
import io.ktor.client.engine.cio.CIO
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.get
import io.ktor.serialization.kotlinx.json.json
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import talnolor.AuthResult
import talnolor.CharSequenceText
import talnolor.ResponseErrorRecoveryHandler
import java.net.InetSocketAddress

/** A local HTTP server answers every request with [status] and [body]. */
@RunWith(RobolectricTestRunner::class)
class ResponseErrorRecoveryHandlerTest {
    private lateinit var server: HttpServer
    /**
     * The defaults serve the first test; the second test overwrites status and body before calling
     * failure(), and the server handler reads them on each request.
     */
    private var status = 404
    private var body = """{"message":"Ticket not found"}"""

    @Before
    fun start() {
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { ex ->
            val bytes = body.toByteArray()
            // Declares the body as JSON so a reader using content negotiation decodes it as JSON.
            ex.responseHeaders.add("Content-Type", "application/json")
            ex.sendResponseHeaders(status, bytes.size.toLong())
            ex.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun stop() = server.stop(0)

    private fun failure(): Throwable = runBlocking {
        val client = HttpClient(CIO) {
            // expectSuccess makes a non-2xx response throw instead of being returned, which
            // failure() depends on.
            expectSuccess = true
            install(ContentNegotiation) { json() }
        }
        // runCatching keeps the thrown exception, and the !! fails the test if the request
        // succeeds; use closes the client before the exception is returned.
        client.use { runCatching { it.get("http://127.0.0.1:${server.address.port}/tickets/1") }.exceptionOrNull()!! }
    }

    @Test
    fun httpErrorBecomesDialogWithStatusAndBackendMessage() = runBlocking {
        val handler = ResponseErrorRecoveryHandler()
        val e = failure()
        // An HTTP error is not recoverable, so it takes the dialog path instead.
        assertFalse(handler.canRecover(e))
        val dialog = handler.toDialogError(e)!!
        assertEquals(CharSequenceText("HTTP 404"), dialog.title)
        assertEquals(CharSequenceText("Ticket not found"), dialog.message)
        assertFalse(dialog.allowRetry)
    }

    @Test
    fun unreadableBodyOrOtherErrorsGiveNoDialog() = runBlocking {
        // A 500 whose body is not JSON leaves the handler no message to read, so no dialog is
        // expected.
        status = 500
        body = "not json"
        val handler = ResponseErrorRecoveryHandler()
        assertNull(handler.toDialogError(failure()))
        assertNull(handler.toDialogError(IllegalStateException()))
    }

    /** shell-9: a library fragment's HTTP failure reaches the error dialog through the mapper chain as "HTTP <code>". */
    @Test
    fun fragmentHttpFailureShowsHttpDialog() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ErrorHandlingTest.ScreenFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // Setting an AuthResult that carries the failure on the fragment's errors value drives the
        // fragment's error handling.
        fragment.errors.value = AuthResult(failure())
        shadowOf(Looper.getMainLooper()).idle()

        // Reads the dialog Robolectric saw last; the cast fails if that dialog is not an
        // AlertDialog.
        val dialog = shadowOf(ShadowDialog.getLatestDialog() as AlertDialog)
        assertEquals("HTTP 404", dialog.title.toString())
        assertEquals("Ticket not found", dialog.message.toString())
    }
}
