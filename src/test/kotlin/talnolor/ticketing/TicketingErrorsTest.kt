/*
 * Checks that errors put into a fragment's error flow reach the user as an AlertDialog with the
 * expected title and message. dialogFor builds a bare FragmentActivity, adds ScreenFragment, whose
 * onCreate calls observeErrorFlow on its MutableStateFlow, then replaces the flow's value with an
 * AuthResult wrapping the error, idles the main looper and returns the last dialog Robolectric
 * saw. Each call builds a fresh activity and fragment, so one test can check several errors in a
 * row. The session-expiry case first starts the ticketing library with a temporary system property
 * naming a local address.
 */
package talnolor.ticketing

import android.app.AlertDialog
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import de.incloud.etmo.api.error.ErrorName
import de.incloud.etmo.api.error.EtmoError
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import haf.TickeosInitializer
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import talnolor.AuthExpiredException
import talnolor.AuthResult
import talnolor.EtmoErrorException
import talnolor.TicketExpiredException
import talnolor.observeErrorFlow

/** ticketing-shell-12: session expiry, an expired ticket and a MOTICS device rejection reach the error dialog through the mapper chain. */
@RunWith(RobolectricTestRunner::class)
class TicketingErrorsTest {

    private fun dialogFor(error: Throwable): AlertDialog {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ScreenFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The flow starts at AuthResult(null); assigning a new wrapper around the error is the
        // change the observer reacts to.
        fragment.errors.value = AuthResult(error)
        shadowOf(Looper.getMainLooper()).idle()
        // If no dialog was shown, getLatestDialog yields null and this cast fails, so the test
        // stops here.
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    @Test
    fun expiredTicketAndDeviceRejectionShowTheirTexts() {
        val ticket = shadowOf(dialogFor(TicketExpiredException()))
        assertEquals("Ticket expired", ticket.title.toString())
        assertEquals("This ticket is no longer valid.", ticket.message.toString())

        val rejected = shadowOf(dialogFor(EtmoErrorException(EtmoError(ErrorName.DeviceRejected))))
        assertEquals("This device cannot be used for mobile tickets.", rejected.message.toString())

        // A connection failure gets its own dialog title, separate from the device rejection's
        // message above.
        val offline = shadowOf(dialogFor(EtmoErrorException(EtmoError(ErrorName.ConnectionFailed))))
        assertEquals("No connection", offline.title.toString())
    }

    /** Once the ticketing library is started, session expiry shows the login-again text. */
    @Test
    fun sessionExpiryShownWithLibraryStarted() {
        // The property is set only around the initialization call, which reads it to reach a local
        // address.
        System.setProperty("mobility.url", "http://127.0.0.1:9/")
        try {
            TickeosInitializer.ensureInitialized(RuntimeEnvironment.getApplication())
        } finally {
            // Clearing in finally keeps the property from leaking into other tests even if
            // initialization throws.
            System.clearProperty("mobility.url")
        }
        val dialog = shadowOf(dialogFor(AuthExpiredException()))
        assertEquals("Your session has expired. Please log in again.", dialog.message.toString())
        // Both a missing and an empty title pass, so the dialog shows only the message.
        assertNull(dialog.title?.toString()?.takeIf { it.isNotEmpty() })
    }

    class ScreenFragment : Fragment() {
        /**
         * AuthResult(null) holds no error, so no dialog is shown before a test assigns a value.
         */
        val errors = MutableStateFlow<AuthResult<out Throwable>>(AuthResult(null))

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            // Observing in onCreate puts the collector in place during commitNow, before dialogFor
            // assigns the error.
            observeErrorFlow(errors)
        }

        /**
         * A plain FrameLayout gives the fragment a view without any layout resource.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)
    }
}
