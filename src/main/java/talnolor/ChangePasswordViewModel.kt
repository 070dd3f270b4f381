/*
 * Keeps a change-password screen's state in flows that the UI collects. changePassword and
 * resendConfirmationLink each run their use-case call in viewModelScope. Each raises isLoading
 * before the call and lowers it afterwards, including after a caught exception. A thrown exception
 * goes to errorFlow. A validation result with no errors emits a one-off Dismiss action on
 * eventsFlow, while field errors are routed into oldPasswordError or newPasswordError. Separately,
 * strengthFlow is refreshed each time passwordInput receives a new value.
 */
package talnolor

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import de.talnolor.utils.livedata.Event
import de.rendavia.mobility.customer.ui.R
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class ChangePasswordViewModel internal constructor(
    internal val changePasswordUseCase: ChangePasswordUseCase,
    private val getPasswordStrengthUseCase: GetPasswordStrengthUseCase
) : ViewModel() {

    /**
     * Receives the whole validation result only when none of its errors names a known field.
     */
    private val _uiState = MutableStateFlow(AuthResult.NONE)
    val uiState = _uiState.asStateFlow()
    val newPasswordError = MutableStateFlow<ErrorText?>(null)
    val newPasswordErrorFlow: StateFlow<ErrorText?>
        get() = newPasswordError
    val oldPasswordError = MutableStateFlow<ErrorText?>(null)
    val oldPasswordErrorFlow: StateFlow<ErrorText?>
        get() = oldPasswordError
    val errorFlow = MutableStateFlow<AuthResult<out Throwable>>(AuthResult(null))
    private val isLoading = MutableStateFlow(false)
    val isLoadingFlow: StateFlow<Boolean>
        get() = isLoading
    private val _strength = MutableStateFlow(PasswordStrength())
    val strengthFlow: StateFlow<PasswordStrength> = _strength


    val passwordInput = MutableStateFlow("")

    init {
        // Runs for the ViewModel's lifetime; because passwordInput is a StateFlow, setting the
        // same text again does not trigger a new strength lookup.
        viewModelScope.launch {
            passwordInput.collectLatest {
                _strength.value = getPasswordStrengthUseCase.execute()
            }
        }
    }

    /**
     * Maps each error to a field flow by the field name. Errors naming other fields are skipped,
     * Generic and Required set a message, and Other clears that field's message. For example,
     * Required on "newPassword" plus Generic on "email" sets only the new-password message and
     * leaves uiState untouched.
     */
    private fun applyValidationErrors(result: ValidationResult) {
        var applied = false
        for (error in result.errors) {
            val target = when (error.field()) {
                "oldPassword" ->
                    oldPasswordError

                "newPassword" ->
                    newPasswordError

                else -> null
            } ?: continue
            applied = true
            target.value = when (error) {
                is ValidationError.Generic ->
                    ErrorText(R.string.eos_mob_customer__error_title_generic)
                is ValidationError.Required ->
                    ErrorText(R.string.eos_mob_customer__error_title_required_field)
                is ValidationError.Other -> null
            }
        }
        if (!applied) {
            _uiState.value = AuthResult(result)
        }
    }

    /**
     * Replays the last action, so a collector that starts after the emit, for example after the
     * view is recreated, still receives it.
     */
    private val events = MutableSharedFlow<Event<ChangePasswordAction>>(replay = 1)
    val eventsFlow: SharedFlow<Event<ChangePasswordAction>> = events.asSharedFlow()

    /**
     * This is the action that triggers the final password change.
     */
    fun changePassword(newPassword: String, passwordOld: String) {
        viewModelScope.launch {
            isLoading.emit(true)

            val validationResult = try {
                changePasswordUseCase.execute(
                    newPassword = newPassword,
                    oldPassword = passwordOld,
                )
            } catch (e: Exception) {
                errorFlow.value = AuthResult(e)
                isLoading.emit(false)
                // Ends the coroutine here because there is no validation result to process, and
                // isLoading has already been reset just above.
                return@launch
            }

            val valid = validationResult.errors.isEmpty()

            if (valid) {
                events
                    .emit(Event(ChangePasswordAction.Dismiss))
            } else {
                applyValidationErrors(validationResult)
            }
            isLoading.emit(false)
        }
    }

    /** Sends the e-mail about the password (again). */
    fun resendConfirmationLink() {
        viewModelScope.launch {
            isLoading.emit(true)
            try {
                changePasswordUseCase.requestChangeMail()
                events.emit(Event(ChangePasswordAction.Resent))
            } catch (e: Exception) {
                errorFlow.value = AuthResult(e)
            }
            isLoading.emit(false)
        }
    }

    abstract class ChangePasswordAction {
        object Submit : ChangePasswordAction()
        object Dismiss : ChangePasswordAction()
        object Resent : ChangePasswordAction()
    }
}
