/*
 * Sets the email field's error to each emitted text, resolved with the fragment's context; a null
 * value sets null.
 */
package talnolor

import kotlinx.coroutines.flow.FlowCollector

class PasswordResetErrorCollector<T>(private val fragment: PasswordResetFragment) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val text = value as UiText?
        fragment.binding.emailInput.error = text?.describe(fragment.requireContext())
    }
}
