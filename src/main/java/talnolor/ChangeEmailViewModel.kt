package talnolor

import android.util.Patterns
import android.view.View
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.ktor.client.plugins.ClientRequestException
import io.ktor.client.plugins.ResponseException
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/** How the e-mail address is changed: with the current password, or for an account without one, by the address alone. */
sealed class EmailChanger

/** A change with the current [password]; a password the backend refuses is an error of that field. */
internal class EmailChangeRequest(private val customerApi: CustomerApi, private val password: String) : EmailChanger() {
    suspend fun submit(email: String): Boolean {
        val errors = listOfNotNull(emailError(email), ValidationError.Required("password").takeIf { password.isBlank() })
        if (errors.isNotEmpty()) throw ValidationException(errors)
        return try {
            customerApi.changeEmail(EmailChangeRequestDto(email.trim(), password))
        } catch (e: ClientRequestException) {
            if (e.response.status != HttpStatusCode.BadRequest) throw e
            throw ValidationException(listOf(ValidationError.Refused("password")))
        }
    }
}

/** A change of an account without a password: the new [email] alone. */
internal class OtherChangeRequest(private val customerApi: CustomerApi, private val email: String) : EmailChanger() {
    suspend fun submit(): Boolean {
        emailError(email)?.let { throw ValidationException(listOf(it)) }
        return customerApi.changeEmail(EmailChangeRequestDto(email.trim()))
    }
}

private fun emailError(email: String): ValidationError? = when {
    email.isBlank() -> ValidationError.Required("email")
    !Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches() -> ValidationError.InvalidEmail("email")
    else -> null
}

/**
 * Changing the customer's e-mail address at customer_rest: changed at once, or a link to confirm
 * it is mailed to the new address (the initiated screen sends it again).
 */
class ChangeEmailViewModel internal constructor(private val customerApi: CustomerApi, val hasPassword: Boolean) : ViewModel() {
    sealed class State {
        object Idle : State()
        object Loading : State()
        object Invalid : State()
        object Sent : State()
        data class Done(val saved: Boolean) : State()
        class Failure(val error: Throwable) : State()
    }

    sealed class UiState {
        object Idle : UiState()
        object Loading : UiState()
        data class Finished(val saved: Boolean) : UiState()
    }

    val state = MutableStateFlow<State>(State.Idle)
    val mutableState get() = state
    val uiState: Flow<UiState> = state.map {
        when (it) {
            State.Loading -> UiState.Loading
            is State.Done -> UiState.Finished(it.saved)
            else -> UiState.Idle
        }
    }

    val currentEmail = MutableStateFlow("")
    val newEmail = MutableStateFlow("")
    val password = MutableStateFlow("")

    val newEmailError = MutableStateFlow<TextResource?>(null)
    val emailError get() = newEmailError
    val passwordError = MutableStateFlow<TextResource?>(null)
    val newEmailErrorMessage: Flow<TextResource?> = newEmailError
    val passwordErrorMessage: Flow<TextResource?> = passwordError

    /** Errors of the backend that the change screen tells apart (a used address); others go to [errorFlow]. */
    val backEndErrorResponse = MutableSharedFlow<ResponseException>(extraBufferCapacity = 1)
    val errorFlow = MutableStateFlow<AuthResult<out Throwable>>(AuthResult(null))

    internal val changer: EmailChanger
        get() = if (hasPassword) EmailChangeRequest(customerApi, password.value) else OtherChangeRequest(customerApi, newEmail.value)

    init {
        viewModelScope.launch {
            try {
                currentEmail.value = customerApi.getPersonalData().details.email.orEmpty()
            } catch (e: Exception) {
                errorFlow.value = AuthResult(e)
            }
        }
    }

    fun save() {
        viewModelScope.launch {
            ChangeEmailCoroutine(this@ChangeEmailViewModel, newEmail.value, password.value).run()
            val failure = (state.value as? State.Failure)?.error ?: return@launch
            if (failure is ResponseException) backEndErrorResponse.emit(failure) else errorFlow.value = AuthResult(failure)
        }
    }

    /** Mails the link that confirms [email] again. */
    fun resend(email: String, password: String) {
        viewModelScope.launch {
            state.value = State.Loading
            state.value = try {
                if (hasPassword) EmailChangeRequest(customerApi, password).submit(email) else OtherChangeRequest(customerApi, email).submit()
                State.Sent
            } catch (e: Exception) {
                errorFlow.value = AuthResult(e)
                State.Idle
            }
        }
    }
}

/** The initiated screen's errors: those of its view model. */
class ChangeEmailErrorCallback(private val fragment: ChangeEmailInitiatedFragment) : () -> Flow<AuthResult<out Throwable>> {
    override fun invoke() = fragment.viewModel.errorFlow
}

/** Sends the confirmation link again, to the address and with the password that the change screen handed on. */
class ResendClickListener(private val fragment: ChangeEmailInitiatedFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        val args = fragment.requireArguments()
        fragment.viewModel.resend(args.getString("changeEmailNewEmail").orEmpty(), args.getString("changeEmailPassword").orEmpty())
    }
}
