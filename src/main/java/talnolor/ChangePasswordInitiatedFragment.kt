/*
 * Shows the screen that follows a started password change. Its view model is scoped to the
 * change-password navigation graph, so it shares state with the other screens of that graph. The
 * resend button asks the model to send the confirmation link again. While the view is started, the
 * model's loading state is passed to that button, and a Resent event shows a short snackbar.
 */
package talnolor

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.snackbar.Snackbar
import de.rendavia.mobility.customer.ui.R
import kotlinx.coroutines.launch

internal class ChangePasswordInitiatedFragment : Fragment(R.layout.eos_mob_customer__fragment_change_password_initiated) {

    private val binding by viewBinding(EosMobCustomerFragmentChangePasswordInitiatedBinding::bind)

    private val viewModel by earlyStartedNavGraphViewModels<ChangePasswordViewModel>(R.id.eos_mob_customer__nav_graph_change_password)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs in onCreate, so the error flow is hooked up once per fragment instance and not
        // again each time the view is recreated.
        ApiResponseErrorHandler.observeErrorFlowDefault(fragment = this) { viewModel.errorFlow }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.btnResend.setOnClickListener {
            viewModel.resendConfirmationLink()
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors are cancelled when the view drops below STARTED and restart on
            // return, so the binding is never touched while the view is stopped or destroyed.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.isLoadingFlow.collect { isLoading ->
                        binding.btnResend.setLoading(isLoading)
                    }
                }

                launch {
                    // Resent is the only action handled, so the when has no other branch to reach.
                    viewModel.eventsFlow.collectSingle { action ->
                        when (action) {
                            is ChangePasswordViewModel.ChangePasswordAction.Resent -> {
                                Snackbar.make(
                                    requireView(),
                                    getString(R.string.eos_mob_customer__change_password_resend_confirmation),
                                    Snackbar.LENGTH_SHORT,
                                ).show()
                            }
                        }
                    }
                }
            }
        }
    }
}
