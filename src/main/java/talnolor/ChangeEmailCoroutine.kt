/*
 * Runs one email change for the view model: it clears both field errors, shows Loading, submits
 * through whichever change request the view model holds, and ends in Done with the saved result.
 * Validation failures become per-field error texts, and other failures become Failure.
 */
package talnolor

import de.rendavia.mobility.customer.ui.R
import kotlinx.coroutines.CancellationException

internal class ChangeEmailCoroutine(private val viewModel: ChangeEmailViewModel, private val email: String, private val password: String) {
    suspend fun run() {
        // Errors from an earlier attempt are cleared first so that they don't stay on screen.
        viewModel.emailError.value = null
        viewModel.passwordError.value = null
        try {
            viewModel.state.value = ChangeEmailViewModel.State.Loading
            val saved = when (val target = viewModel.changer) {
                is EmailChangeRequest -> target.submit(email)
                is OtherChangeRequest -> target.submit()
            }
            viewModel.state.value = ChangeEmailViewModel.State.Done(saved)
        } catch (e: ValidationException) {
            handleValidation(e)
        } catch (e: Throwable) {
            // Cancellation is rethrown so the coroutine ends as cancelled and is not shown as a
            // failure.
            if (e is CancellationException) throw e
            viewModel.state.value = ChangeEmailViewModel.State.Failure(e)
        }
    }

    private fun handleValidation(e: ValidationException) {
        var visible = false
        viewModel.state.value = ChangeEmailViewModel.State.Invalid
        for (error in e.errors) {
            val liveData = when (error.fieldName()) {
                "email" -> viewModel.emailError
                "password" -> viewModel.passwordError
                else -> null
            }
            if (liveData != null) {
                liveData.value = when (error) {
                    is ValidationError.InvalidEmail -> TextResource(R.string.eos_mob_customer__change_email_error_invalid_email)
                    is ValidationError.Refused -> TextResource(R.string.eos_mob_customer__error_title_generic)
                    is ValidationError.Other -> null
                    is ValidationError.Required -> TextResource(R.string.eos_mob_customer__address_edit_error_required)
                }
                visible = true
            }
        }
        // If no error named the email or password field, nothing would be shown, so the whole
        // exception is reported as Failure; an empty error list ends the same way.
        if (!visible) viewModel.state.value = ChangeEmailViewModel.State.Failure(e)
    }
}
