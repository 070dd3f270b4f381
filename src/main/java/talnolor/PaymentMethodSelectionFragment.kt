/*
 * Shows the available payment methods in a bottom sheet and reports the user's choice.
 * Dependencies are injected in onAttach, and the methods flow feeds the list adapter while the
 * view is at least STARTED. Picking a method saves its ID in the view model's preferences,
 * publishes it as a fragment result, then navigates up. Adding a method opens registration and
 * removes this sheet from the back stack.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import de.rendavia.mobility.payment.ui.R
import de.rendavia.mobility.payment.ui.databinding.EosMobPaymentDialogPaymentMethodsBinding
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Fragment that allows the user to select from a list of available payment methods.
 */
class PaymentMethodSelectionFragment : BottomSheetDialogFragment(R.layout.eos_mob_payment__dialog_payment_methods) {
    @Inject
    lateinit var viewModelFactory: ViewModelProvider.Factory

    private val binding by viewBinding(EosMobPaymentDialogPaymentMethodsBinding::bind)
    private val viewModel by viewModels<PaymentMethodSelectionViewModel> { viewModelFactory }

    override fun onAttach(context: Context) {
        // Runs before anything reads viewModel, whose lazy delegate uses the lateinit
        // viewModelFactory on first access and would throw if it were not yet injected.
        DependencyResolver.get(context, PaymentUiComponent::class.java).inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set up in onCreate instead of onViewCreated, so it runs once per fragment instance and
        // not again for each new view.
        observeErrorFlow(viewModel.errorState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val methodAdapter = PaymentMethodAdapter(
            ::onPaymentMethodSelected,
            ::onAddNewPaymentMethod,
            onShowError = viewModel::setError,
            onRetry = viewModel::retry,
        )
        binding.paymentMethodList.adapter = methodAdapter

        viewLifecycleOwner.lifecycleScope.launch {
            // Starts collecting each time the view reaches STARTED and cancels the collection when
            // it drops below, so the adapter only receives lists while the sheet is visible.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.methods.collect { methodAdapter.submitList(it) }
            }
        }
    }

    private fun onPaymentMethodSelected(paymentMethodId: String) {
        viewModel.preferences.save(paymentMethodId, "de.rendavia.mobility.payment.api.CURRENT_PAYMENT_METHOD_ID")

        // Listeners registered on the parent FragmentManager for this request key receive the
        // chosen ID in the bundle.
        parentFragmentManager.setFragmentResult(
            "de.rendavia.mobility.payment.api.PAYMENT_METHOD_SELECTION",
            bundleOf("de.rendavia.mobility.payment.api.PAYMENT_METHOD_ID" to paymentMethodId)
        )
        findNavController().navigateUp()
    }

    private fun onAddNewPaymentMethod() {
        findNavController().navigate(
            R.id.eos_mob_payment__nav_payment_registration,
            arguments,
            navOptions {
                // With inclusive set, the selection destination itself is popped, so pressing back
                // from registration skips this sheet.
                popUpTo(R.id.eos_mob_payment__nav_payment_method_selection) {
                    inclusive = true
                }
            }
        )
    }
}
