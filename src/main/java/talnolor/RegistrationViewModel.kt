package talnolor

import androidx.annotation.StringRes
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.rendavia.mobility.zvp.ui.R
import java.time.Clock
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * The registration flow's state, shared by its screens (scoped to the registration nav graph):
 * migration code or postcode, the chosen transport association (KVP), the contact data with its
 * consents, and the registration itself.
 */
class RegistrationViewModel(
    private val client: ZvpRegistrationClient,
    private val getKvpLogoUseCase: GetKvpLogoUseCase,
    savedStateHandle: SavedStateHandle,
    val clock: Clock,
    val zone: ZoneId,
) : ViewModel() {

    /** The form's fields, in the order they appear; the first with an error gets the focus. */
    enum class Field { GROUP_GENDER, FIRST_NAME, LAST_NAME, EMAIL, USERNAME, GROUP_BIRTHDAY, BIRTHDAY_YEAR, CONSENTS }

    enum class Error(@StringRes val text: Int) {
        REQUIRED(R.string.eos_mob_zvp__error_required),
        INVALID_EMAIL(R.string.eos_mob_zvp__error_invalid_email),
        INVALID_DATE_OF_BIRTH(R.string.eos_mob_zvp__error_invalid_date_of_birth),
        INVALID_YEAR_OF_BIRTH(R.string.eos_mob_zvp__error_invalid_year_of_birth),
        LIMITED_YEAR_OF_BIRTH(R.string.eos_mob_zvp__error_limited_year_of_birth),
        CONFIRMATIONS_NEEDED(R.string.eos_mob_zvp__error_confirmations_needed),
    }

    class NavigateEvent(val destination: Int)

    /** The customer's data as a migration code gives it, to fill the contact-data form. */
    class Profile(val firstName: String, val lastName: String, val email: String, val username: String, val birthDate: LocalDate)

    /** The chosen KVP as the contact-data form shows it. */
    class Payment(val headline: CharSequence, val iconRes: Int)

    sealed class KvpListItem {
        data class KvpItem(val kvpOrgId: Int, val iconRes: Int, val headlineText: String, val checked: Boolean) : KvpListItem()
        data class Divider(@StringRes val textRes: Int) : KvpListItem()
        object Loading : KvpListItem()
        data class ErrorItem(val error: Throwable) : KvpListItem()
    }

    val migrationCode: MutableStateFlow<String> = savedStateHandle.getMutableStateFlow("migrationCode", "")
    val postcode: MutableStateFlow<String> = savedStateHandle.getMutableStateFlow("postcode", "")

    /** The chosen KVP; set by a migration code or on the KVP list. */
    val kvpOrgId = MutableStateFlow<Int?>(null)
    val selectedKvp: StateFlow<Int?> get() = kvpOrgId
    val nextButtonEnabled: Flow<Boolean> = kvpOrgId.map { it != null }

    /** The selected gender; the registration needs one. */
    val gender = MutableStateFlow<Gender?>(null)
    val session: StateFlow<Gender?> get() = gender

    val isSaving = MutableStateFlow(false)
    val loading = FlowRef(isSaving)

    /** Errors of requests, shown by the screens' error handling. */
    val saveError = MutableStateFlow<AuthResult<out Throwable>>(AuthResult(null))

    val navigationEvents = MutableStateFlow(AuthResult<Any>(null))

    val errors = ErrorsState()
    val fieldErrorFlow = MutableSharedFlow<Field>(extraBufferCapacity = 1)
    val focus = FlowRef(fieldErrorFlow)
    val saveResult = MutableSharedFlow<AuthResult<Boolean>>(replay = 1)
    val navigation = FlowRef(saveResult)

    private val profileState = MutableStateFlow<Profile?>(null)
    val profile = FlowRef(profileState.filterNotNull())

    /** Birthday fields stay editable unless the migrated profile gave the date. */
    val fieldsEnabled = MutableStateFlow(true)

    private val kvps = MutableStateFlow<AgreementsResult<List<KvpDto>>>(AgreementsResult.empty(null))

    val kvpItems: Flow<List<KvpListItem>> = combine(kvps, kvpOrgId) { result, selected ->
        when (result) {
            is AgreementsResult.Loading -> listOf(KvpListItem.Loading)
            is AgreementsResult.Failure -> listOf(KvpListItem.ErrorItem(result.extra as Throwable))
            else -> {
                val (local, others) = result.value.orEmpty().partition { it.local }
                fun items(list: List<KvpDto>) = list.map { KvpListItem.KvpItem(it.kvpOrgId, getKvpLogoUseCase.execute(it.kvpOrgId), it.name, it.kvpOrgId == selected) }
                if (local.isEmpty()) {
                    items(others)
                } else {
                    listOf(KvpListItem.Divider(R.string.eos_mob_zvp__kvp_local)) + items(local) +
                        listOf(KvpListItem.Divider(R.string.eos_mob_zvp__kvp_others)) + items(others)
                }
            }
        }
    }

    val payment: Flow<Payment?> = combine(kvps, kvpOrgId) { result, selected ->
        result.value?.firstOrNull { it.kvpOrgId == selected }?.let { Payment(it.name, getKvpLogoUseCase.execute(it.kvpOrgId)) }
    }

    private var kvpPostcode: String? = null

    /**
     * With a migration code the customer's data is fetched and the form is next; else the KVPs
     * for the postcode are listed for a choice.
     */
    fun onNextClicked() {
        viewModelScope.launch {
            isSaving.value = true
            try {
                val code = migrationCode.value.trim()
                val destination = if (code.isNotEmpty()) {
                    val migration = client.fetchMigration(code)
                    this@RegistrationViewModel.migration = code
                    profileState.value = Profile(migration.firstName, migration.lastName, migration.email, migration.username, migration.dateOfBirth)
                    fieldsEnabled.value = false
                    kvpOrgId.value = migration.kvpOrgId
                    loadKvps(null)
                    R.id.eos_mob_zvp__nav_registration_action_fragment_registration_to_fragment_contact_data
                } else {
                    migration = null
                    profileState.value = null
                    fieldsEnabled.value = true
                    loadKvps(postcode.value.trim().ifEmpty { null })
                    R.id.eos_mob_zvp__nav_registration_action_fragment_registration_to_fragment_kvp_selection
                }
                navigationEvents.value = AuthResult(NavigateEvent(destination))
            } catch (e: Exception) {
                saveError.value = AuthResult(e)
            } finally {
                isSaving.value = false
            }
        }
    }

    private var migration: String? = null

    private suspend fun loadKvps(postcode: String?) {
        kvpPostcode = postcode
        kvps.value = AgreementsResult.Loading(null)
        kvps.value = try {
            AgreementsResult.Success(client.fetchKvps(postcode))
        } catch (e: Exception) {
            AgreementsResult.failure(null, e)
        }
    }

    fun retryKvpListRequest() {
        viewModelScope.launch { loadKvps(kvpPostcode) }
    }

    fun setKvpOrgId(item: KvpListItem.KvpItem) {
        kvpOrgId.value = item.kvpOrgId
    }

    fun setError(item: KvpListItem.ErrorItem) {
        saveError.value = AuthResult(item.error)
    }

    fun selectGender(selected: Gender) {
        gender.value = selected
        onFieldChanged(Field.GROUP_GENDER)
    }

    /** A changed field loses its error. */
    fun onFieldChanged(field: Field) {
        if (field in errors.value) errors.value = errors.value - field
    }

    /** Suggests a user name from the e-mail address of the profile, when there is one. */
    fun requestUsernameGeneration() {
        profileState.value?.let { profileState.value = Profile(it.firstName, it.lastName, it.email, it.email.substringBefore('@'), it.birthDate) }
    }

    fun submit(
        firstName: String,
        lastName: String,
        email: String,
        username: String,
        dayOfBirth: String,
        monthOfBirth: String,
        yearOfBirth: String,
        agreements: List<Consent>,
    ): Job = viewModelScope.launch {
        saveRegistrationCoroutine(firstName, lastName, email, username, yearOfBirth, monthOfBirth, dayOfBirth, agreements)
    }

    /** A required field that is blank, or an e-mail address without '@' and domain, gets its error. */
    internal fun validateField(value: String, field: Field, errors: MutableMap<Field, Error>) {
        when {
            value.isBlank() -> errors[field] = Error.REQUIRED
            field == Field.EMAIL && !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(value.trim()) -> errors[field] = Error.INVALID_EMAIL
        }
    }

    /** Registers the customer with the chosen KVP and the consents as answered. */
    internal suspend fun saveInProgress(
        gender: Gender,
        firstName: String,
        lastName: String,
        email: String,
        username: String,
        consents: Collection<Consent>,
        birthday: LocalDate,
    ) {
        val data = RegisteringCustomerData(gender, firstName, lastName, email, username, birthday, checkNotNull(kvpOrgId.value) { "no KVP chosen" }, migration)
        client.register(
            RegisterRequestDto(
                data.firstName, data.lastName, data.dateOfBirth, GenderDto.entries[data.gender.index], data.kvpOrgId, data.username,
                data.migrationCode, consents.map { ConfirmationInformationConfirmDto(it.item.id, it.checked) }, data.email, UUID.randomUUID().toString(),
            ),
        )
    }

    /** The form's errors by field; screens read [flow]. */
    class ErrorsState {
        private val state = MutableStateFlow<Map<Field, Error>>(emptyMap())
        val flow: StateFlow<Map<Field, Error>> = state
        var value: Map<Field, Error>
            get() = state.value
            set(value) { state.value = value }
    }
}
