package talnolor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/**
 * View model of the contact form.
 */

internal class ContactViewModel(private val getContactUseCase: GetContactUseCase,
                                private val saveContactUseCase: SaveContactUseCase,
                                private val deleteContactUseCase: DeleteContactUseCase,
                                savedStateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Stored in the saved state handle under "contactId". It is null until an id is set, and only
     * this class can set it.
     */
    var contactId by savedStateHandle("contactId", null as Long?)
        private set
    var hasBahncard by savedStateHandle("hasBahncard", false)

    private val exceptionState = MutableStateFlow<UiState>(UiState.IDLE)
    val errorState: StateFlow<UiState> = exceptionState
    /**
     * Uncaught coroutine exceptions go into errorState without a field, so no field error is
     * marked.
     */
    private val errorHandler = CoroutineExceptionHandler { _, exception ->
        postError(exception, exceptionState, null)
    }

    /**
     * One replayed value with DROP_OLDEST means emitting never suspends and a late collector still
     * gets the newest event. Older events that nobody collected are lost.
     */
    private val eventChannel = MutableSharedFlow<Unit>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val events: SharedFlow<Unit> = eventChannel

    /**
     * The getLiveData value is backed by the saved state handle, so setting it also updates the
     * "gender" entry.
     */
    val gender: MutableLiveData<Gender?> = savedStateHandle.getLiveData("gender", null)
    val genderState: Flow<Gender?> = gender.asFlow()

    private val fieldErrorsState = MutableStateFlow<Map<ContactField, ErrorState.Error>>(emptyMap())
    val fieldErrors: StateFlow<Map<ContactField, ErrorState.Error>> = fieldErrorsState

    /**
     * Same buffering as events: only the newest navigation target is kept and replayed.
     */
    private val navigationChannel = MutableSharedFlow<ContactNavTarget>(replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val navigation: SharedFlow<ContactNavTarget> = navigationChannel

    fun clearError(contactField: ContactField) {
        // Skips copying the map when the field has no error.
        if (fieldErrorsState.value.containsKey(contactField)) {
            fieldErrorsState.update { state -> state - contactField }
        }
    }

    private var errorFields: Set<ContactField> = emptySet()

    data class FormData(
        val firstName: String?,
        val lastName: String?,
        val yearOfBirth: String?,
        val monthOfBirth: String?,
        val dayOfBirth: String?,
        val hasBahnCard: Boolean?,
    )
}
