/*
 * Applies each emitted password reset state to the fragment's views and, on success, navigates to
 * the confirmation screen.
 */
package talnolor

import android.content.Intent
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import de.rendavia.mobility.customer.ui.R
import kotlinx.coroutines.flow.FlowCollector

class PasswordResetStateCollector<T>(private val fragment: PasswordResetFragment) : FlowCollector<T> {

    override suspend fun emit(value: T) {
        val state = value as PasswordResetState
        // While Loading, the email field is disabled and the button shows loading and ignores
        // clicks; any other state reverses all three.
        fragment.binding.emailInput.isEnabled = state !is PasswordResetState.Loading
        fragment.binding.resetButton.isLoading = state is PasswordResetState.Loading
        fragment.binding.resetButton.isClickable = state !is PasswordResetState.Loading
        // Success passes on the state's email and the fromLogin argument, which defaults to false
        // when arguments are missing.
        if (state is PasswordResetState.Success) {
            fragment.findNavController().navigate(
                resId = R.id.eos_mob_customer__nav_action_fragment_passwordreset_to_passwordreset_success,
                args = bundleOf(
                    Intent.EXTRA_EMAIL to state.email,
                    "fromLogin" to (fragment.arguments?.getBoolean("fromLogin", false) ?: false),
                ),
            )
        }
    }
}
