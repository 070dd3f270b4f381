package talnolor.zvp

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import de.rendavia.mobility.auth.persistence.database.AuthEntity
import de.rendavia.mobility.library.LibraryInstanceFactory
import io.ktor.client.call.body
import io.ktor.client.request.forms.submitForm
import io.ktor.http.parameters
import java.time.ZoneId
import talnolor.AccessTokenResponse
import talnolor.AuthConfig
import talnolor.AuthType
import talnolor.LibraryClient
import talnolor.LibraryHostComponent
import talnolor.LibraryStorage
import talnolor.LoginUserCallback
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.job
import kotlinx.coroutines.withTimeout
import de.rendavia.mobility.zvp.ui.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import stubs.mobility.MobilityStandIn
import talnolor.Agreement
import talnolor.Consent
import talnolor.ConnectionKeyViewModel
import talnolor.Gender
import talnolor.RegistrationViewModel
import talnolor.ConfirmationInfoClient
import talnolor.ConfirmationListViewModel
import talnolor.ConfirmationState
import talnolor.ConsentItem
import talnolor.ServiceListItem
import talnolor.ServiceListViewModel
import talnolor.ServiceStatus
import talnolor.RegistrationViewModel.Error
import talnolor.RegistrationViewModel.Field
import talnolor.RegistrationViewModel.KvpListItem
import talnolor.ticketing.MobilityHostTest.Companion.idleUntil

/** The ZVP screens' view models as the library component makes them, against stubs/mobility-server. */
@RunWith(RobolectricTestRunner::class)
class ZvpRegistrationTest {
    private val server = MobilityStandIn().start()

    // The library component as LibraryInstanceFactory builds it for the app, on the stand-in.
    private val component = LibraryInstanceFactory().create(
        RuntimeEnvironment.getApplication(), LibraryClient(server.url), AuthConfig("talnolor-app"), "avv-prod",
        ZoneId.of("Europe/Berlin"), LibraryStorage(), object : LoginUserCallback {},
    ) as LibraryHostComponent

    @After
    fun stop() = server.stop()

    private inline fun <reified T : ViewModel> viewModel(): T {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).create().get()
        return ViewModelProvider(activity, component.viewModelFactoryProvider().create(activity, null))[T::class.java]
    }

    /** Logs in at the stand-in's token endpoint and stores the session as the login does. */
    private fun login() = runBlocking {
        val response = component.authPart.httpClient.submitForm(
            server.url + "auth/token",
            parameters { append("grant_type", "password"); append("username", "anna@example.org"); append("password", "Sommer-2024") },
        ).body<AccessTokenResponse>()
        component.authPart.authRepository.insert(AuthEntity(0, AuthType.USER, "C-1001", "anna@example.org", "anna@example.org", response.accessToken, response.refreshToken, response.idToken, response.scope, true, isConfirmed = true))
    }

    private fun RegistrationViewModel.destination(): Int? = (navigationEvents.value.content as RegistrationViewModel.NavigateEvent?)?.destination

    private val consents = listOf(
        Consent(Agreement(1, "Terms of use", true), true),
        Consent(Agreement(2, "Privacy notice", true), true),
        Consent(Agreement(3, "Newsletter", false), false),
    )

    /** zvp-3/4: a migration code fills the contact data from the former account and skips the KVP choice; a postcode after it does not. */
    @Test
    fun migrationCodeLeadsToContactData() = runBlocking {
        val model = viewModel<RegistrationViewModel>()
        model.migrationCode.value = "mig-4711"
        model.onNextClicked()
        idleUntil { model.destination() != null }
        assertEquals(R.id.eos_mob_zvp__nav_registration_action_fragment_registration_to_fragment_contact_data, model.destination())
        assertEquals(2, model.kvpOrgId.value)
        assertEquals("Keller", model.profile.first().lastName)
        assertEquals(false, model.fieldsEnabled.value)

        // Going on with a postcode instead drops the former account's data and frees the birth date.
        model.migrationCode.value = ""
        model.postcode.value = "20095"
        model.onNextClicked()
        idleUntil { model.destination() == R.id.eos_mob_zvp__nav_registration_action_fragment_registration_to_fragment_kvp_selection }
        assertEquals(true, model.fieldsEnabled.value)
        assertNull(kotlinx.coroutines.withTimeoutOrNull(500) { model.profile.first() })
    }

    /** zvp-3: an unknown migration code is reported as an error and goes nowhere. */
    @Test
    fun unknownMigrationCodeIsAnError() {
        val model = viewModel<RegistrationViewModel>()
        model.migrationCode.value = "nope"
        model.onNextClicked()
        idleUntil { model.saveError.value.hasContent() }
        assertNull(model.destination())
    }

    /** zvp-4: a postcode lists the KVPs serving it first; picking one enables Next. */
    @Test
    fun postcodeListsKvpsAndOneIsPicked() = runBlocking {
        val model = viewModel<RegistrationViewModel>()
        model.postcode.value = "20095"
        model.onNextClicked()
        idleUntil { model.destination() != null }
        assertEquals(R.id.eos_mob_zvp__nav_registration_action_fragment_registration_to_fragment_kvp_selection, model.destination())
        val items = model.kvpItems.first { it.none { item -> item is KvpListItem.Loading } }
        assertEquals(KvpListItem.Divider(R.string.eos_mob_zvp__kvp_local), items[0])
        assertEquals("Verkehrsverbund Nord", (items[1] as KvpListItem.KvpItem).headlineText)
        assertEquals(listOf(2, 3), items.drop(3).map { (it as KvpListItem.KvpItem).kvpOrgId })
        assertEquals(false, model.nextButtonEnabled.first())

        model.setKvpOrgId(items[1] as KvpListItem.KvpItem)
        assertTrue(model.nextButtonEnabled.first())
        assertTrue((model.kvpItems.first()[1] as KvpListItem.KvpItem).checked)
        assertEquals("Verkehrsverbund Nord", model.payment.first()!!.headline)
    }

    /** zvp-5: valid contact data with the required consents registers the customer and moves on to success. */
    @Test
    fun contactDataRegisters() = runBlocking {
        val model = viewModel<RegistrationViewModel>()
        model.postcode.value = "60311"
        model.onNextClicked()
        idleUntil { model.destination() != null }
        model.kvpOrgId.value = 2
        model.selectGender(Gender.X)
        model.submit("Eva", "Roth", "eva@example.org", "eroth", "1", "2", "1990", consents)
        idleUntil { model.saveResult.replayCache.isNotEmpty() || model.saveError.value.hasContent() }
        assertEquals(true, model.saveResult.replayCache.single().content)

        // the same user name a second time is refused by the server
        model.submit("Eva", "Roth", "eva@example.org", "eroth", "1", "2", "1990", consents)
        idleUntil { model.saveError.value.hasContent() }
    }

    /** zvp-5: the form's rules; errors are keyed by field and the first field in form order gets the focus. */
    @Test
    fun contactDataRules() = runBlocking {
        val model = viewModel<RegistrationViewModel>()
        model.submit("", "Roth", "eva@", "eroth", "31", "2", "1990", consents.map { it.copy(checked = false) })
        idleUntil { model.errors.value.isNotEmpty() }
        assertEquals(
            mapOf(Field.GROUP_GENDER to Error.REQUIRED, Field.FIRST_NAME to Error.REQUIRED, Field.EMAIL to Error.INVALID_EMAIL, Field.GROUP_BIRTHDAY to Error.INVALID_DATE_OF_BIRTH, Field.CONSENTS to Error.CONFIRMATIONS_NEEDED),
            model.errors.value,
        )

        model.selectGender(Gender.FEMALE)
        val focus = mutableListOf<Field>()
        CoroutineScope(Dispatchers.Unconfined).launch { model.focus.collect { focus += it } }
        model.submit("Eva", "Roth", "eva@example.org", "eroth", "1", "2", "${java.time.LocalDate.now().year - 10}", consents)
        idleUntil { focus.isNotEmpty() }
        assertEquals(listOf(Field.GROUP_BIRTHDAY), focus)
        assertEquals(mapOf(Field.GROUP_BIRTHDAY to Error.LIMITED_YEAR_OF_BIRTH), model.errors.value)

        model.submit("Eva", "Roth", "eva@example.org", "eroth", "1", "2", "90", consents)
        idleUntil { model.errors.value[Field.BIRTHDAY_YEAR] == Error.INVALID_YEAR_OF_BIRTH }
        model.onFieldChanged(Field.BIRTHDAY_YEAR)
        assertEquals(emptyMap<Field, Error>(), model.errors.value)
    }

    /** zvp-9: the key shows masked until refresh is switched on, then grouped by four; copy hands it on. */
    @Test
    fun connectionKeyRefreshAndCopy() = runBlocking {
        login()
        val model = viewModel<ConnectionKeyViewModel>()
        assertEquals("XXXX-XXXX-XXXX", model.connectionKey.first())
        // the stored setting is read when the screen opens; the user switches after that
        idleUntil { model.viewModelScope.coroutineContext.job.children.none() }
        model.toggleSwitch()
        idleUntil { model.refreshing.value }
        val key = withTimeout(5000) { model.connectionKey.first { it != null && !it.startsWith("XXXX") }!! }
        assertTrue(key, Regex("[0-9A-F]{4}-[0-9A-F]{4}-[0-9A-F]{4}").matches(key))

        model.handleCopyConnectionKey()
        idleUntil { model.connectionKeyFlowState.value.hasContent() }
        assertEquals(key, model.connectionKeyFlowState.value.getIfNotHandled()!!.text)
        assertNull(model.connectionKeyFlowState.value.getIfNotHandled())
    }

    /** zvp-7: the service list shows each service with its status; a tap leads to its management with id and title. */
    @Test
    fun serviceListOpensManagement() = runBlocking {
        login()
        val model = viewModel<ServiceListViewModel>()
        idleUntil { runBlocking { !model.progressFlow.first() } }
        val services = model.servicesFlow.first().map { it as ServiceListItem.Service }
        assertEquals(listOf("xixo" to ServiceStatus.INACTIVE, "bike" to ServiceStatus.INACTIVE, "parking" to ServiceStatus.BLOCKED), services.map { it.identifier to it.status })

        model.onServiceClick(services[1])
        val navigate = model.navigationFlow.value.getIfNotHandled()!!
        assertEquals(listOf("bike", "Bike sharing", R.id.eos_mob_zvp__nav_fragment_service_management), listOf(navigate.identifier, navigate.title, navigate.destination))
    }

    /** zvp-7: without a login the list shows an error row, whose details go to the error flow. */
    @Test
    fun serviceListErrorRow() = runBlocking {
        val model = viewModel<ServiceListViewModel>()
        idleUntil { runBlocking { !model.progressFlow.first() } }
        val error = model.servicesFlow.first().single() as ServiceListItem.ErrorItem
        model.setError(error)
        assertEquals(error.error, model.errorFlow.value.content)
    }

    /** zvp-6: the pending consents' answers are confirmed; the screen finishes retryable only when all were given. */
    @Test
    fun pendingConsentsConfirmed() = runBlocking {
        login()
        val model = viewModel<ConfirmationListViewModel>()
        model.saveAgreements(listOf(ConsentItem(ConfirmationState(1, false), true), ConsentItem(ConfirmationState(4, false), false)))
        idleUntil { model.state.value is ConfirmationListViewModel.State.Finished }
        assertEquals(false, (model.state.value as ConfirmationListViewModel.State.Finished).retryable)
        val pending = ConfirmationInfoClient(component.authPart.httpClient)
        assertEquals(listOf(2L, 3L, 4L), pending.fetchAllToConfirm().map { it.confirmationInformationId })

        model.saveAgreements(listOf(ConsentItem(ConfirmationState(1, true), false), ConsentItem(ConfirmationState(4, false), true)))
        idleUntil { (model.state.value as? ConfirmationListViewModel.State.Finished)?.retryable == true }
        assertEquals(listOf(1L, 2L, 3L), pending.fetchAllToConfirm().map { it.confirmationInformationId })
    }
}
