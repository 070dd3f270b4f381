/*
 * Checks how ErrorMessageFormatter turns errors into user texts. Server codes are looked up in a
 * fixed table, then as haf_error_code_<code>, with an unknown-error text as fallback. A
 * RequestError uses its own message if it has one, otherwise its code's text with the detail in
 * parentheses. WrappedException is unwrapped, and other throwables get a generic prefix in front
 * of their message. Validation errors yield null when there is nothing to say.
 */
package talnolor.shell

import android.content.Context
import de.talnolor.utils.ErrorMessageFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import talnolor.GeoPoint2
import talnolor.RequestError
import talnolor.RequestException
import talnolor.ServerException
import talnolor.TalnolorError
import talnolor.WrappedException

@RunWith(RobolectricTestRunner::class)
class ErrorMessageFormatterTest {
    private val c: Context = RuntimeEnvironment.getApplication()

    /** shell-8: HCI server error codes become the haf_error_* texts. */
    @Test
    fun serverCodesMapToFixedOrNamedTextsOrUnknown() {
        // AUTH is found in the fixed table.
        assertEquals("The app could not log in to the server.", ErrorMessageFormatter.formatErrorForOutput(c, ServerException("AUTH")).toString())
        // not in the fixed table: looked up as haf_error_code_<code>
        assertEquals("The time is too late for this journey.", ErrorMessageFormatter.formatErrorForOutput(c, ServerException("SOT_LATE")).toString())
        // A code found in neither lookup gets the unknown-error text.
        assertEquals("An unknown error has occurred.", ErrorMessageFormatter.formatErrorForOutput(c, ServerException("NO_SUCH_CODE")).toString())
    }

    @Test
    fun requestErrorTextComesFromItsCodeWithDetailAppended() {
        val e = RequestException(RequestError(RequestError.Code.DEVICE_OFFLINE, null, "503"))
        // Without its own message, the error shows its code's text, and the detail "503" is
        // appended in parentheses.
        assertEquals("There is no internet connection. (503)", ErrorMessageFormatter.formatErrorForOutput(c, e).toString())
        val own = RequestError(RequestError.Code.DEVICE_OFFLINE, "Server says no", null)
        // The error's own message replaces the code's text; with a null detail, nothing is
        // appended.
        assertEquals("Server says no", ErrorMessageFormatter.formatErrorForOutput(c, own).toString())
    }

    @Test
    fun wrappedExceptionIsUnwrappedAndOthersAreGeneric() {
        val e = WrappedException(ServerException("VERSION"))
        // The wrapped ServerException's VERSION text is shown, not a generic one.
        assertEquals("The server does not support this version of the app.", ErrorMessageFormatter.formatErrorForOutput(c, e).toString())
        // Any other throwable shows the generic prefix followed by its message.
        assertEquals("An error has occurred: boom", ErrorMessageFormatter.formatErrorForOutput(c, IllegalStateException("boom")).toString())
    }

    @Test
    fun validationErrors() {
        // NO_ERROR has no text. NAMED_LOCATION_UNKNOWN also gives null without a location, because
        // there is no name to insert.
        assertNull(ErrorMessageFormatter.formatErrorForOutput(c, TalnolorError.NO_ERROR, null))
        assertNull(ErrorMessageFormatter.formatErrorForOutput(c, TalnolorError.NAMED_LOCATION_UNKNOWN, null))
        assertEquals("The location \"Hauptbahnhof\" is unknown.",
            ErrorMessageFormatter.formatErrorForOutput(c, TalnolorError.NAMED_LOCATION_UNKNOWN, GeoPoint2("Hauptbahnhof")))
        // A null error gives the unknown-error text, not null.
        assertEquals("An unknown error has occurred.", ErrorMessageFormatter.formatErrorForOutput(c, null, null))
    }
}
