/*
 * Applies each change-email state to the fragment's UI: the resend button shows loading only
 * during Loading, and Sent shows a short confirmation snackbar.
 */
package talnolor

import com.google.android.material.snackbar.Snackbar
import de.rendavia.mobility.customer.ui.R
import talnolor.ChangeEmailViewModel.State
import kotlinx.coroutines.flow.FlowCollector

class EmailStateCollector(private val fragment: ChangeEmailInitiatedFragment) :
    FlowCollector<State> {

    override suspend fun emit(value: State) {
        fragment.binding.btnResend.setLoading(value == State.Loading)
        if (value is State.Sent) {
            val snackbar = Snackbar.make(
                fragment.requireView(), fragment.getString(
                    R.string.eos_mob_customer__change_email_resend_confirmation
                ), Snackbar.LENGTH_SHORT
            )
            snackbar.show()
            // Resets to Idle right after showing it, so a Sent value triggers the snackbar once.
            fragment.viewModel.mutableState.value = State.Idle
        }
    }
}
