/*
 * Passes errors through ErrorStateHolder's mapper chain, taking the first dialog error any mapper
 * returns. It checks the messages for both logout refusal reasons and that an unrelated
 * IllegalStateException gets no dialog.
 */
package talnolor.auth

import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import talnolor.ErrorStateHolder
import talnolor.IllegalStateWithReason

@RunWith(RobolectricTestRunner::class)
class LogoutErrorTest {
    private val chain = ErrorStateHolder(RuntimeEnvironment.getApplication()).mappers

    /**
     * Mappers are asked in order; firstNotNullOfOrNull returns the first non-null dialog error, or
     * null if no mapper handles the error. runBlocking gives the calls a coroutine.
     */
    private fun dialogOf(error: Throwable) = runBlocking { chain.firstNotNullOfOrNull { it.toDialogError(error) } }

    /** auth-customer-7: a logout refused during a journey or a check-in/out is explained in the error dialog, without retry. */
    @Test
    fun refusedLogoutIsExplained() {
        assertEquals(
            "You cannot log out while a journey is active. Please check out first.",
            dialogOf(IllegalStateWithReason(IllegalStateWithReason.Reason.JOURNEY_ACTIVE))!!.message.let { (it as talnolor.CharSequenceText).text.toString() },
        )
        assertEquals(
            "You cannot log out while a check-in or check-out is in progress.",
            dialogOf(IllegalStateWithReason(IllegalStateWithReason.Reason.REQUEST_ACTIVE))!!.message.let { (it as talnolor.CharSequenceText).text.toString() },
        )
        // A plain IllegalStateException gets no dialog, so only the reasoned error is mapped.
        assertNull(dialogOf(IllegalStateException("other")))
    }
}
