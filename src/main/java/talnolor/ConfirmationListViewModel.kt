package talnolor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** A consent of the pending list as the customer answered it; [consent] is its state on the server. */
class ConsentItem(val consent: ConfirmationState, val isChecked: Boolean)

/** A consent's id and whether the server has it accepted. */
class ConfirmationState(val id: Long, val isAccepted: Boolean)

/** The confirmation to send for an item: its id and the answer. */
class ConsentToEntry : (ConsentItem) -> Pair<Long, Boolean> {
    override fun invoke(item: ConsentItem) = item.consent.id to item.isChecked
}

/** Sends the customer's answers to confirmationinfo_rest, one confirmation each. */
class ConfirmationRepository(private val api: ConfirmationInfoClient) {
    suspend fun save(answers: Map<Long, Boolean>) {
        for ((id, confirmed) in answers) api.confirm(CustomerConfirmationDto(id, confirmed, UUID.randomUUID().toString()))
    }
}

/**
 * The pending consents' screen: saving the answers, then finishing; the caller retries what needed
 * the consents when every one was given.
 */
class ConfirmationListViewModel(val repository: ConfirmationRepository) : ViewModel() {
    sealed class State {
        object Idle : State()
        object Loading : State()
        object Error : State()
        open class Finished(val retryable: Boolean) : State()
        class Result(val allConfirmed: Boolean) : Finished(allConfirmed)
    }

    val state = MutableStateFlow<State>(State.Idle)
    val errors = MutableStateFlow<AuthResult<out Throwable>>(AuthResult(null))

    fun saveAgreements(states: Collection<ConsentItem>) {
        viewModelScope.launch {
            try {
                ConfirmationSaveCoroutine(this@ConfirmationListViewModel, states)()
            } catch (e: Exception) {
                postError(e, errors, null)
            }
        }
    }
}
