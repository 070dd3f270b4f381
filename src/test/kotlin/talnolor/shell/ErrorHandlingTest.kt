/*
 * Checks the shared error dialog in two settings. First, a mobility library screen fails without a
 * login and shows the dialog, which cancelling closes while the screen stays put. Second, a bare
 * fragment registers observeErrorFlow in onCreate. The test pushes an error into its StateFlow,
 * checks the dialog's message and cancel text, and clicks retry. The resulting RecoverAction is
 * collected in the fragment's actions list.
 */
package talnolor.shell

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.MutableStateFlow
import de.rendavia.mobility.library.MobilityActivity
import de.rendavia.mobility.ticketlist.ui.R
import eos.uptrade.ui_components.EosUiListItem
import haf.TickeosInitializer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import talnolor.AuthResult
import talnolor.RecoverAction
import talnolor.getRecoverAction
import talnolor.observeErrorFlow
import talnolor.ticketing.MobilityHostTest
import talnolor.ticketing.MobilityHostTest.Companion.nav
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class ErrorHandlingTest {

    /**
     * shell-7: a library screen of MobilityActivity (the ZVP connection key, opened without a
     * login) shows its failure in the shared error dialog; cancelling it closes the dialog.
     */
    @Test
    fun historyFailureShowsSharedDialog() {
        val app = RuntimeEnvironment.getApplication()
        System.setProperty("mobility.url", MobilityHostTest.server.url)
        try {
            // The library is initialized before MobilityActivity is built.
            TickeosInitializer.ensureInitialized(app)
            val activity = Robolectric.buildActivity(MobilityActivity::class.java, Intent(app, MobilityActivity::class.java)).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val controller = activity.nav
            controller.navigate(de.rendavia.mobility.zvp.ui.R.id.eos_mob_zvp__nav_fragment_connection_key)
            shadowOf(Looper.getMainLooper()).idle()
            // The failure arrives asynchronously, so the test waits until some dialog exists
            // before reading it.
            idleUntil { ShadowDialog.getLatestDialog() != null }

            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Something went wrong. Please try again.", shadowOf(dialog).message.toString())
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(false, dialog.isShowing)
            // Cancelling only dismisses the dialog; navigation stays on the connection-key screen.
            assertEquals(de.rendavia.mobility.zvp.ui.R.id.eos_mob_zvp__nav_fragment_connection_key, controller.currentDestination!!.id)
        } finally {
            System.clearProperty("mobility.url")
        }
    }

    /** The dialog's retry button hands RETRY back to the fragment. */
    @Test
    fun errorShowsDialogAndRetryIsReturned() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ScreenFragment()
        // commitNow adds the fragment synchronously, so onCreate has registered the observer
        // before the error is emitted at 589.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        // Replacing the flow's initial AuthResult(null) with a failure is what makes the dialog
        // appear.
        fragment.errors.value = AuthResult(IOException("timeout"))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Something went wrong. Please try again.", shadowOf(dialog).message.toString())
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The positive button reports RETRY through onErrorHandled, and it is reported exactly
        // once.
        assertEquals(listOf(RecoverAction.RETRY), fragment.actions)
    }

    /** A library-style fragment that observes its error flow in onCreate. */
    class ScreenFragment : Fragment() {
        /**
         * The error source the test writes to; it starts out holding AuthResult(null).
         */
        val errors = MutableStateFlow<AuthResult<out Throwable>>(AuthResult(null))
        /**
         * Collects the RecoverAction of each handled error, in order.
         */
        val actions = mutableListOf<RecoverAction?>()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            observeErrorFlow(errors, onErrorHandled = { actions += it.getRecoverAction() })
        }

        /**
         * A bare FrameLayout is enough, since the test checks only the dialog and the reported
         * actions.
         */
        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)
    }
}
