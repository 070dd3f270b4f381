/*
 * Screen shown after an email change has been started, with a resend button. The view model comes
 * from a factory found through ComponentAccessor. Errors are observed from onCreate. The view
 * model's state is collected only while the view is started, passing through
 * ObserveEventsCoroutine and ObserveStateCoroutine to EmailStateCollector, which drives the
 * button's loading state and the resend snackbar.
 */
package talnolor

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.rendavia.mobility.customer.ui.R
import de.rendavia.mobility.customer.ui.databinding.EosMobCustomerFragmentChangeEmailInitiatedBinding
import kotlinx.coroutines.launch

class ChangeEmailInitiatedFragment : Fragment(R.layout.eos_mob_customer__fragment_change_email_initiated) {

    /**
     * Built from requireView, so it must not be read before the view exists.
     */
    internal val binding by FragmentViewBindingDelegate({ viewLifecycleOwner }) {
        EosMobCustomerFragmentChangeEmailInitiatedBinding.bind(requireView())
    }
    internal val viewModel: ChangeEmailViewModel by viewModels {
        ComponentAccessor.get(requireContext(), ViewModelFactoryComponent::class.java)
            .viewModelFactory()
            .create(this, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeErrorFlowDefault(this, ChangeEmailErrorCallback(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnResend.setOnClickListener(ResendClickListener(this))
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                ObserveEventsCoroutine(this@ChangeEmailInitiatedFragment).invoke(this)
            }
        }
    }
}
