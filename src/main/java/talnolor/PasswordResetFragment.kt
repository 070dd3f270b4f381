/*
 * Runs the password reset screen: an email field and a reset button backed by a view model built
 * through the customer UI injector. While the view is at least started, two child coroutines apply
 * the view model's state and error flows to the views. Clicks go to PasswordResetClickListener,
 * and a fresh start prefills the email from the EXTRA_EMAIL argument.
 */
package talnolor

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.rendavia.mobility.customer.ui.R
import de.rendavia.mobility.customer.ui.databinding.EosMobCustomerFragmentPasswordresetBinding
import kotlinx.coroutines.launch

class PasswordResetFragment : Fragment(R.layout.eos_mob_customer__fragment_passwordreset) {

    val binding by ViewBindingDelegate({ viewLifecycleOwner }) {
        EosMobCustomerFragmentPasswordresetBinding.bind(requireView())
    }
    val viewModel: PasswordResetViewModel by viewModels {
        CustomerUiInjector.getComponent(requireContext(), CustomerUiComponent::class.java)
            .passwordResetViewModelFactory()
            .create(this, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.observeErrorFlow(viewModel.errorFlow)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.emailInput.editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(editable: Editable?) {
                // Any edit clears the shown error by resetting the view model's error state to
                // null.
                viewModel.errorState.value = null
            }
        })

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels both collectors when the view drops below STARTED and
            // launches them again on restart, so a stopped view gets no updates.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                PasswordResetObserverCoroutine(fragment = this@PasswordResetFragment).start(
                    scope = this,
                )
            }
        }

        binding.resetButton.setOnClickListener(PasswordResetClickListener(this))
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // Only a fresh creation prefills the email; after recreation the restored field text is
        // kept.
        if (savedInstanceState == null) {
            binding.emailInput.editText.setText(arguments?.getString(Intent.EXTRA_EMAIL))
        }
    }
}
