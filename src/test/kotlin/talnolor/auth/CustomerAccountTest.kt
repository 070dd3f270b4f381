/*
 * Gets the password reset, delete, change-password and change-email view models through
 * ViewModelProvider with factories from a component built on a per-instance MobilityStandIn
 * server, bound to a bare ComponentActivity. It also builds the country selection model directly.
 * Their work finishes on the main looper, so the tests poll: idle the Robolectric main looper,
 * sleep 10 ms, and stop at the expected state or after 5 seconds. Results are checked on the view
 * model, then on what the server recorded or on its token endpoint.
 */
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
import talnolor.DeleteProfileViewModel
import talnolor.ChangePasswordViewModel
import talnolor.ChangeEmailViewModel
import kotlinx.coroutines.launch
import de.rendavia.mobility.customer.ui.R
import talnolor.CountrySelectionViewModel
import kotlinx.coroutines.flow.first
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.forms.submitForm
import io.ktor.http.parameters
import kotlinx.coroutines.runBlocking

/** The account screens' view models as the library component makes them, against stubs/mobility-server. */
@RunWith(RobolectricTestRunner::class)
class CustomerAccountTest {
    /**
     * A new server per test instance, so resets and email changes recorded by one test are not
     * seen by another.
     */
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
        // An activity that is created but not started is enough to act as the ViewModelStoreOwner
        // for the provider.
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).create().get()
        val model = ViewModelProvider(activity, component.passwordResetViewModelFactory().create(activity, null))[PasswordResetViewModel::class.java]
        // The assertion right after has no looper idle, so it relies on the malformed address
        // being refused synchronously.
        model.passwordReset("anna@")
        assertTrue(model.errorState.value != null)

        // The surrounding spaces are expected to be trimmed: both the Success state and the
        // server's record hold the bare address.
        model.passwordReset(" anna@example.org ")
        // If the 5000 ms deadline passes, the cast in the assertion below fails with a
        // ClassCastException rather than an assertion message.
        val end = System.currentTimeMillis() + 5000
        while (model.authFlowSource.flow.value !is PasswordResetState.Success && System.currentTimeMillis() < end) {
            // Idling runs the main-thread work that moves the flow to Success; the short sleep
            // lets background work progress between idles.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertEquals("anna@example.org", (model.authFlowSource.flow.value as PasswordResetState.Success).email)
        // Comparing the whole set also shows that the malformed address never reached the server.
        assertEquals(setOf("anna@example.org"), server.customers.passwordResets)
    }

    /** auth-customer-18: deleting the account removes it at customer_rest and ends the login. */
    @Test
    fun profileDeleted() = runBlocking {
        // Signs ben in through the MobilityHostTest helper, so the delete runs with a user login.
        talnolor.ticketing.MobilityHostTest.signIn(component, "ben@example.org", "Winter-2025", "C-1002")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).create().get()
        val model = ViewModelProvider(activity, component.viewModelFactory().create(activity, null))[DeleteProfileViewModel::class.java]
        model.onDeleteClicked()
        val end = System.currentTimeMillis() + 5000
        while (model.state.value !is DeleteProfileViewModel.State.Done && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // success true, together with isLoggedIn false below, shows that both the server deletion
        // and the local sign-out happened.
        assertEquals(true, (model.state.value as DeleteProfileViewModel.State.Done).success)
        assertEquals(false, component.isLoggedIn())
        // the account is gone: its password no longer signs in
        val refused = component.authPart.httpClient.submitForm(
            server.url + "auth/token",
            parameters { append("grant_type", "password"); append("username", "ben@example.org"); append("password", "Winter-2025") },
        ) { expectSuccess = false }.status.value
        // expectSuccess = false lets the 401 come back as a status instead of an exception; 401
        // shows the password grant no longer accepts ben.
        assertEquals(401, refused)
    }

    /** auth-customer-14: the country search finds countries by name or code. */
    @Test
    fun countrySearch() = runBlocking {
        // Built directly, not by the component. Locale.ENGLISH gives English names, which the
        // match on Austria depends on.
        val model = CountrySelectionViewModel(java.util.Locale.ENGLISH)
        // With no query set yet, the list holds the full country set.
        assertTrue(model.countryItems.first().size > 200)
        model.setQueryInput("germ")
        // The cast assumes the filtered list holds only CountryItem entries; the single result
        // shows that "germ" matches Germany alone.
        assertEquals(listOf("DE"), model.countryItems.first().map { (it as CountrySelectionViewModel.CountryListItem.CountryItem).country.code })
        model.setQueryInput("at")
        // "at" may match several names or codes, so only Austria's presence is checked.
        assertTrue(model.countryItems.first().any { (it as CountrySelectionViewModel.CountryListItem.CountryItem).country.name == "Austria" })
    }

    /** auth-customer-16: the password is changed with the current one; a wrong current one and blank fields are errors of their fields. */
    @Test
    fun passwordChanged() = runBlocking {
        talnolor.ticketing.MobilityHostTest.signIn(component, "anna@example.org", "Sommer-2024", "C-1001")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).create().get()
        val model = ViewModelProvider(activity, component.viewModelFactory().create(activity, null))[ChangePasswordViewModel::class.java]
        // Polls on a condition the caller passes in, and returns quietly at the deadline so the
        // following assertion reports the failure.
        fun settle(done: () -> Boolean) {
            val end = System.currentTimeMillis() + 5000
            while (!done() && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        }

        // Arguments are new password, then current one; a blank new password gets the
        // required-field error on its own field.
        model.changePassword("", "Sommer-2024")
        settle { model.newPasswordErrorFlow.value != null }
        assertEquals(R.string.eos_mob_customer__error_title_required_field, model.newPasswordErrorFlow.value!!.resId)

        // A wrong current password shows as the generic error on the old-password field, not as an
        // event.
        model.changePassword("Herbst-2026", "wrong")
        settle { model.oldPasswordErrorFlow.value != null }
        assertEquals(R.string.eos_mob_customer__error_title_generic, model.oldPasswordErrorFlow.value!!.resId)

        model.changePassword("Herbst-2026", "Sommer-2024")
        // The test never collects eventsFlow, so the Dismiss event is read from its replay cache.
        settle { model.eventsFlow.replayCache.isNotEmpty() }
        assertEquals(ChangePasswordViewModel.ChangePasswordAction.Dismiss, model.eventsFlow.replayCache.single().peekContent())
        val signIn = component.authPart.httpClient.submitForm(
            server.url + "auth/token",
            parameters { append("grant_type", "password"); append("username", "anna@example.org"); append("password", "Herbst-2026") },
        ).status.value
        // A 200 from the password grant with the new password shows that the change reached the
        // server.
        assertEquals(200, signIn)
    }

    /** auth-customer-15: a malformed address and a wrong password are errors of their fields; an address of another account is the backend's conflict. */
    @Test
    fun emailChangeRefused() = runBlocking {
        talnolor.ticketing.MobilityHostTest.signIn(component, "cleo@example.org", "Herbst-2023", "C-1003")
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).create().get()
        val model = ViewModelProvider(activity, component.viewModelFactory().create(activity, null))[ChangeEmailViewModel::class.java]
        // Waits only while the state is Loading; if save never enters Loading, as with a locally
        // refused input, it returns at once.
        fun save(email: String, password: String) {
            model.newEmail.value = email
            model.password.value = password
            model.save()
            val end = System.currentTimeMillis() + 5000
            while (model.state.value == ChangeEmailViewModel.State.Loading && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        }
        val conflicts = mutableListOf<Int>()
        // Unconfined starts the collector at once in this thread, so each backend error is
        // recorded before the next save runs.
        val collector = launch(kotlinx.coroutines.Dispatchers.Unconfined) { model.backEndErrorResponse.collect { conflicts += it.response.status.value } }

        // A malformed address fails locally with the invalid-email text, so it adds nothing to
        // conflicts.
        save("cleo@", "Herbst-2023")
        assertEquals(R.string.eos_mob_customer__change_email_error_invalid_email, model.newEmailError.value!!.resId)
        save("cleo.adler@example.org", "wrong")
        assertEquals(R.string.eos_mob_customer__error_title_generic, model.passwordError.value!!.resId)
        // ben's address belongs to another account; the 409 comes out through
        // backEndErrorResponse, not as a field error.
        save("ben@example.org", "Herbst-2023")
        assertEquals(listOf(409), conflicts)
        // None of the three attempts changed an email at the server.
        assertTrue(server.customers.emailChanges.isEmpty())
        // runBlocking waits for its children, so it would not return while this collector is still
        // collecting.
        collector.cancel()
    }
}
