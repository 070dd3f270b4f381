/*
 * Screen shown after a successful password reset. Its close button goes back to login or finishes
 * with result true, depending on the fromLogin argument. A retry button sends the reset again for
 * the email that was passed in. While the view is started, the retry button's loading state
 * follows the view model's button state.
 */
package talnolor

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.rendavia.mobility.customer.ui.R
import kotlinx.coroutines.launch

class PasswordResetSuccessFragment :
    Fragment(R.layout.eos_mob_customer__fragment_passwordreset_success) {
    private val binding by viewBindings(PasswordresetSuccessBinding::bind)
    private val viewModel by dnViewModels<PasswordResetViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set up in onCreate, so error observation happens once per fragment instance rather than
        // once per created view.
        observeErrorFlow(viewModel.errorFlow)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A missing argument bundle counts as false, which selects the close label and finishing
        // with result true.
        val fromLogin = arguments?.getBoolean("fromLogin", false) ?: false
        binding.backToLoginButton.text = when (fromLogin) {
            true -> getString(R.string.eos_mob_customer__passwordreset_success_close_button_backtologin)
            else -> getString(R.string.eos_mob_customer__passwordreset_success_close_button_close)
        }
        binding.backToLoginButton.setOnClickListener {
            when (fromLogin) {
                true -> dnNavigation().navigate(PasswordResetSuccessFragmentDirections.backToLogin())
                else -> dnNavigation().finishWithResult(true)
            }
        }

        val email = arguments?.getString(Intent.EXTRA_EMAIL)
        // Retry is hidden when no email was passed, and the click handler checks for null as well.
        binding.retryButton.isVisible = email != null
        binding.retryButton.setOnClickListener {
            email?.let { viewModel.passwordReset(it) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and resumes on return, so the
            // binding is not updated while the view is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.buttonState.collect { state ->
                        binding.retryButton.setLoading(state == ButtonState.Loading)
                        // While Loading, the button ignores clicks, so a second reset cannot be
                        // sent mid-request.
                        binding.retryButton.isClickable = state != ButtonState.Loading
                    }
                }
            }
        }
    }
}
