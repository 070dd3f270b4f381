package talnolor.auth

import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider
import de.rendavia.mobility.library.LibraryInstanceFactory
import java.time.ZoneId
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.mobility.MobilityStandIn
import talnolor.AuthConfig
import talnolor.LibraryClient
import talnolor.LibraryHostComponent
import talnolor.LibraryStorage
import talnolor.LoginUserCallback
import talnolor.PasswordResetState
import talnolor.PasswordResetViewModel

@RunWith(RobolectricTestRunner::class)
class PasswordResetTest {
    private val server = MobilityStandIn().start()

    private val component = LibraryInstanceFactory().create(
        RuntimeEnvironment.getApplication(), LibraryClient(server.url), AuthConfig("talnolor-app"), "avv-prod",
        ZoneId.of("Europe/Berlin"), LibraryStorage(), object : LoginUserCallback {},
    ) as LibraryHostComponent

    @After
    fun stop() = server.stop()

    /** auth-customer-17: a valid address asks customer_rest for the reset mail and ends in success; a malformed one is a field error. */
    @Test
    fun resetMailRequested() {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).create().get()
        val model = ViewModelProvider(activity, component.passwordResetViewModelFactory().create(activity, null))[PasswordResetViewModel::class.java]
        model.passwordReset("anna@")
        assertTrue(model.errorState.value != null)

        model.passwordReset(" anna@example.org ")
        val end = System.currentTimeMillis() + 5000
        while (model.authFlowSource.flow.value !is PasswordResetState.Success && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals("anna@example.org", (model.authFlowSource.flow.value as PasswordResetState.Success).email)
        assertEquals(setOf("anna@example.org"), server.customers.passwordResets)
    }
}
