package talnolor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable

/** The customer's contact preferences as preferences_rest keeps them: the ways of contact and the phone numbers. */
@Serializable
data class PreferencesDto(
    val emailContact: Boolean,
    val phoneContact: Boolean,
    val letterContact: Boolean,
    val landline: String? = null,
    val mobile: String? = null,
)

/** Where the contact preferences are loaded from and saved to. */
interface PreferencesRepository {
    suspend fun save(preferences: PreferencesDto?)

    suspend fun load(): PreferencesDto
}

/** The ways the customer agrees to be contacted. */
data class PreferenceToggles(val emailEnabled: Boolean, val phoneEnabled: Boolean, val letterEnabled: Boolean)

/** The customer's phone numbers. */
data class ContactInfo(val mobile: String?, val landline: String?)

/**
 * Contact preferences: e-mail, phone and letter contact, with a landline or mobile number where
 * phone contact is chosen; loaded from and saved to preferences_rest, the address shown is the
 * customer's e-mail of customer_rest and the numbers shown are the customer's contact data
 * ([contactData]).
 */
class PreferencesViewModel internal constructor(
    private val repository: PreferencesRepository,
    private val customerApi: CustomerApi,
    private val contactData: ContactFetcher,
) : ViewModel() {
    val errorFlow = MutableStateFlow<AuthResult<UiText>>(AuthResult(null))
    val toggleState = MutableStateFlow<AuthResult<PreferenceToggles>>(AuthResult(null))
    val contactInfo = MutableStateFlow<AuthResult<ContactInfo>>(AuthResult(null))
    val email = MutableStateFlow("")
    val loading = MutableStateFlow(false)

    /** Phone contact chosen without a number. */
    val error = MutableStateFlow(false)
    val saveCompleted = MutableStateFlow(false)

    var togglesLoaded = false
    var contactInfoLoaded = false

    /** The screen has shown the toggles ([togglesLoaded]) and the numbers ([contactInfoLoaded]). */
    val loaded get() = togglesLoaded
    val initialized get() = contactInfoLoaded

    /** Set to load the preferences again (PreferencesFragmentCallback, while not both are shown). */
    val reloadRequested = MutableStateFlow(false)

    init {
        load()
        viewModelScope.launch {
            reloadRequested.collect { if (it) { reloadRequested.value = false; load() } }
        }
    }

    private fun load() {
        viewModelScope.launch {
            loading.value = true
            try {
                email.value = customerApi.getPersonalData().details.email.orEmpty()
                val preferences = repository.load()
                toggleState.value = AuthResult(PreferenceToggles(preferences.emailContact, preferences.phoneContact, preferences.letterContact))
                contactInfo.value = AuthResult(contactData.fetchContacts())
            } catch (e: Exception) {
                errorFlow.value = AuthResult(ResourceText(de.rendavia.mobility.customer.ui.R.string.eos_mob_core__error_generic_message))
            }
            loading.value = false
        }
    }

    fun save(emailEnabled: Boolean, phoneEnabled: Boolean, letterEnabled: Boolean, landline: String, mobile: String) {
        error.value = phoneEnabled && landline.isBlank() && mobile.isBlank()
        if (error.value) return
        viewModelScope.launch {
            loading.value = true
            try {
                repository.save(PreferencesDto(emailEnabled, phoneEnabled, letterEnabled, landline.trim().ifEmpty { null }, mobile.trim().ifEmpty { null }))
                saveCompleted.value = true
            } catch (e: Exception) {
                errorFlow.value = AuthResult(ResourceText(de.rendavia.mobility.customer.ui.R.string.eos_mob_core__error_generic_message))
            }
            loading.value = false
        }
    }
}
