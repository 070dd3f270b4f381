/*
 * Keeps a contact form's state in the SavedStateHandle and exposes the loaded contact, per-field
 * errors and general errors as flows. loadContact fills the fields once from the stored contact,
 * and the form then edits them. saveContact checks only the fields given to setRequiredFields,
 * then saves and emits the use case's result as the navigation target. deleteContact removes the
 * stored contact and emits null instead. Failures in the coroutines these launch are passed to
 * postError through errorHandler.
 */
package talnolor

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import de.rendavia.mobility.journeyoptions.ui.R

/**
 * View model of the contact form.
 */

internal class ContactViewModel(private val getContactUseCase: GetContactUseCase,
                                private val saveContactUseCase: SaveContactUseCase,
                                private val deleteContactUseCase: DeleteContactUseCase,
                                savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * The setter is private, so only loadContact sets it, and loadContact also uses it to avoid
     * reloading. It stays null for a new contact: saveContact then sends 0 as the id, and
     * deleteContact returns without doing anything.
     */
    var contactId by savedStateHandle("contactId", null as Long?)
        private set
    var hasBahncard by savedStateHandle("hasBahncard", false)

    /**
     * errorHandler writes failures into this flow through postError, and errorState is its
     * read-only view.
     */
    private val exceptionState = MutableStateFlow<UiState>(UiState.IDLE)
    val errorState: StateFlow<UiState> = exceptionState
    private val errorHandler = CoroutineExceptionHandler { _, exception ->
        postError(exception, exceptionState, null)
    }

    private val eventChannel = MutableSharedFlow<AuthResult<Unit>>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val events: SharedFlow<AuthResult<Unit>> = eventChannel

    /**
     * Backed by the saved state handle, so setting it also updates the "gender" entry.
     */
    val gender: MutableStateFlow<Gender?> = savedStateHandle.getMutableStateFlow("gender", null)
    val genderState: MutableStateFlow<Gender?> = gender

    /** The names as the form holds them. */
    var firstName by savedStateHandle("firstName", null as String?)
    var lastName by savedStateHandle("lastName", null as String?)

    /** The contact as loaded, for the form to show. */
    val loaded = MutableStateFlow<Contact?>(null)

    /**
     * Private and never edited by the form: it is taken from the loaded contact and passed
     * unchanged into the saved contact.
     */
    private var dateOfBirth by savedStateHandle("dateOfBirth", null as java.time.LocalDate?)

    /** The message (string resource) of each field the form lacks. */
    private val fieldErrorsState = MutableStateFlow<Map<ContactField, Int>>(emptyMap())
    val fieldErrors: StateFlow<Map<ContactField, Int>> = fieldErrorsState

    /**
     * With replay = 1 and DROP_OLDEST, emit never suspends, and a collector that subscribes later
     * still receives the latest target.
     */
    private val navigationChannel = MutableSharedFlow<ContactNavTarget>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val navigation: SharedFlow<ContactNavTarget> = navigationChannel

    fun clearError(contactField: ContactField) {
        // Only this field's message goes; the others stay until the next saveContact replaces the
        // whole map.
        if (fieldErrorsState.value.containsKey(contactField)) {
            fieldErrorsState.update { state -> state - contactField }
        }
    }

    /**
     * This is not kept in the saved state, so it starts empty; while it is empty, saveContact
     * checks no field at all.
     */
    private var requiredFields: Set<ContactField> = emptySet()

    /** The fields the journey option needs; only these are asked for and checked. */
    fun setRequiredFields(fields: Set<ContactField>) {
        requiredFields = fields
    }

    /** Loads the stored contact into the form, once: a form recreated with its edits (the same [contactId]) keeps them. */
    fun loadContact(id: Long) {
        // contactId is set before the fetch, so a second call with the same id returns here even
        // while the first load is still running.
        if (contactId == id) return
        contactId = id
        viewModelScope.launch(errorHandler) {
            // If the use case returns null, the fields and loaded are left as they were.
            getContactUseCase(id)?.let { contact ->
                gender.value = contact.gender
                firstName = contact.firstName
                lastName = contact.lastName
                hasBahncard = contact.hasBahncard
                dateOfBirth = contact.dateOfBirth
                loaded.value = contact
            }
        }
    }

    /** Saves the contact when every required field is filled, else marks the missing ones. */
    fun saveContact() {
        // Blank names count as missing. For example, with FIRST_NAME and LAST_NAME required,
        // firstName "  " and lastName "Ng" give a map holding only FIRST_NAME and its error
        // string.
        val missing = buildMap {
            if (ContactField.GENDER in requiredFields && gender.value == null) put(ContactField.GENDER, R.string.eos_mob_journeyoptions__error_gender)
            if (ContactField.FIRST_NAME in requiredFields && firstName.isNullOrBlank()) put(ContactField.FIRST_NAME, R.string.eos_mob_journeyoptions__error_first_name)
            if (ContactField.LAST_NAME in requiredFields && lastName.isNullOrBlank()) put(ContactField.LAST_NAME, R.string.eos_mob_journeyoptions__error_last_name)
        }
        // Replacing the whole map also clears the errors of fields that are now filled; if any
        // field is missing, nothing is saved.
        fieldErrorsState.value = missing
        if (missing.isNotEmpty()) return
        viewModelScope.launch(errorHandler) {
            // Names are trimmed only here, after the blank check has passed.
            val contact = Contact(contactId ?: 0, gender.value, firstName?.trim(), lastName?.trim(), dateOfBirth, hasBahncard)
            navigationChannel.emit(saveContactUseCase(contact))
        }
    }

    fun deleteContact() {
        val id = contactId ?: return
        viewModelScope.launch(errorHandler) {
            deleteContactUseCase(id)
            // After the deletion returns, null is emitted as the navigation target.
            navigationChannel.emit(null)
        }
    }

    data class FormData(
        val firstName: String?,
        val lastName: String?,
        val yearOfBirth: String?,
        val monthOfBirth: String?,
        val dayOfBirth: String?,
        val hasBahnCard: Boolean?,
    )
}
