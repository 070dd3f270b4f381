/*
 * Shows pending agreements for confirmation in a child agreements fragment and saves the user's
 * choices through ConfirmationListViewModel. On creation it wires the view model's errors to error
 * handling and reports RecoverAction.NONE to the caller. Pressing save waits for the child's first
 * settled agreement state, maps it to ConsentItem values and passes them to saveAgreements. A
 * state collector shows loading on the button and, on Finished, stores whether retry is possible
 * and pops the back stack. onStop then sends RETRY or CANCEL as a fragment result under the
 * REQUEST_KEY argument.
 */
package talnolor

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import de.rendavia.mobility.zvp.ui.R
import de.rendavia.mobility.zvp.ui.databinding.EosMobZvpFragmentConfirmationListBinding
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

internal class ConfirmationListFragment : Fragment(R.layout.eos_mob_zvp__fragment_confirmation_list) {

    private val binding by viewBinding(EosMobZvpFragmentConfirmationListBinding::bind)
    private val viewModel by viewModels<ConfirmationListViewModel> {
        ComponentProvider.get(requireContext(), ZvpUiComponent::class.java).viewModelFactoryProvider().create(this, null)
    }

    /**
     * Set only from a Finished state and read in onStop, so it stays false, and onStop sends
     * CANCEL, until a Finished state arrives.
     */
    private var retryable = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeErrorFlow(
            flow = viewModel.errors,
            requestKey = ERROR_HANDLING_KEY
        )
        sendRecoverAction(RecoverAction.NONE)
    }

    override fun onStop() {
        super.onStop()
        sendRecoverAction(if (retryable) RecoverAction.RETRY else RecoverAction.CANCEL)
    }

    /**
     * Does nothing when the fragment was opened without a REQUEST_KEY argument, so no caller is
     * notified.
     */
    fun sendRecoverAction(recoverAction: RecoverAction) {
        val requestKey = arguments?.getString("de.rendavia.mobility.core.ui.REQUEST_KEY")
        if (requestKey != null) {
            val result = Bundle()
            result.putSerializable("de.rendavia.mobility.core.ui.RECOVER_ACTION", recoverAction)
            parentFragmentManager.setFragmentResult(requestKey, result)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The tag check stops a second child from being added when the fragment manager restores
        // the existing one after recreation.
        if (childFragmentManager.findFragmentByTag(AGREEMENTS_TAG) == null) {
            val agreementsFragment = ComponentProvider.get(requireContext(), AgreementsUiComponent::class.java).create(
                sourceKey = AgreementsArgs.Pending(serviceName = "pending"),
                headerLayoutIds = listOf(R.layout.eos_mob_zvp__list_item_consent_header),
                isConfirmationMode = true
            )
            childFragmentManager.beginTransaction()
                .add(R.id.agreementsContainer, agreementsFragment, AGREEMENTS_TAG)
                .commit()
        }
        binding.saveButton.setOnClickListener {
            viewLifecycleOwner.lifecycleScope.launch {
                val viewModel = this@ConfirmationListFragment.viewModel
                // as? yields null if the tagged child does not implement ConfirmationStateSource,
                // and checkNotNull then throws.
                val fragmentByTag = childFragmentManager.findFragmentByTag(AGREEMENTS_TAG) as? ConfirmationStateSource
                // Passes the first agreement states that are not a failure on to the view model.
                val states = checkNotNull(fragmentByTag) { "agreements view not found" }.confirmationState()
                    .first { it !is AgreementsResult.Failure && it !is AgreementsResult.Loading }
                    .dataOrNull()?.map { ConsentItem(ConfirmationState(it.item.id, false), it.checked) } ?: emptyList()
                viewModel.saveAgreements(states)
            }
        }
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection runs only while the view is at least started and restarts with each
            // start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.state.collect { value ->
                        binding.saveButton.setLoading(value == ConfirmationListViewModel.State.Loading)
                        if (value is ConfirmationListViewModel.State.Finished) {
                            retryable = value.retryable
                            // Popping stops this fragment, so onStop sends the retryable value
                            // stored just above.
                            findNavController().popBackStack()
                        }
                    }
                }
            }
        }
    }

    companion object {

        private const val AGREEMENTS_TAG = "agreements"

        val ERROR_HANDLING_KEY = ConfirmationListFragment::class.java.name + ".ERROR_HANDLING"

    }
}
