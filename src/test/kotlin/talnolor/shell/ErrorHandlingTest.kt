package talnolor.shell

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import talnolor.AuthResult
import talnolor.RecoverAction
import talnolor.getRecoverAction
import talnolor.observeErrorFlow
import java.io.IOException

/** shell-7: an error of a library fragment's error flow is shown in the shared error dialog. */
@RunWith(RobolectricTestRunner::class)
class ErrorHandlingTest {

    @Test
    fun errorShowsDialogAndRetryIsReturned() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = ScreenFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        shadowOf(Looper.getMainLooper()).idle()

        fragment.errors.value = AuthResult(IOException("timeout"))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("Something went wrong. Please try again.", shadowOf(dialog).message.toString())
        assertEquals("Cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).text.toString())

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(RecoverAction.RETRY), fragment.actions)
    }

    /** A library-style fragment that observes its error flow in onCreate. */
    class ScreenFragment : Fragment() {
        val errors = MutableStateFlow<AuthResult<out Throwable>>(AuthResult(null))
        val actions = mutableListOf<RecoverAction?>()

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            observeErrorFlow(errors, onErrorHandled = { actions += it.getRecoverAction() })
        }

        override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            FrameLayout(inflater.context)
    }
}
