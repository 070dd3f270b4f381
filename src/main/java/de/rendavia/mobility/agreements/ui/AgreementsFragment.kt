/*
 * Shows a view model's agreement list in a RecyclerView, optionally preceded by header layouts
 * whose ids come from the fragment arguments. While the view is at least STARTED, it sends the
 * presenter's item lists to the list adapter and opens an AgreementDocumentDialogFragment for each
 * hint value that the view model emits. The presenter's uiState is also exposed as this fragment's
 * confirmation state. Error observation is registered once per fragment instance, in onCreate.
 */
package de.rendavia.mobility.agreements.ui

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.ConcatAdapter
import de.rendavia.mobility.agreements.ui.databinding.EosMobAgreementsFragmentAgreementsBinding
import talnolor.AgreementsViewModel
import talnolor.ConfirmationStateSource
import talnolor.HeaderLayoutAdapter
import talnolor.ViewLifecycleBinding
import talnolor.observeErrorFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

class AgreementsFragment : Fragment(R.layout.eos_mob_agreements__fragment_agreements), ConfirmationStateSource {

    private val viewModel: AgreementsViewModel by viewModels { AgreementsViewModel.Factory(this) }

    /**
     * The binding is created from requireView(), so it must only be read between onViewCreated and
     * the view's destruction, and it is scoped to viewLifecycleOwner.
     */
    private val binding: EosMobAgreementsFragmentAgreementsBinding
            by ViewLifecycleBinding({ viewLifecycleOwner }) {
                EosMobAgreementsFragmentAgreementsBinding.bind(requireView())
            }

    override fun confirmationState() = viewModel.presenter.uiState

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is registered in onCreate rather than onViewCreated, so it happens once per
        // fragment instance and not again each time the view is recreated.
        observeErrorFlow(viewModel.errorFlow)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val agreementsListAdapter = AgreementListAdapter(
            viewModel::onConfirmationChanged,
            viewModel::onDocumentRequested,
            viewModel::onRetry,
            viewModel::setError,
        )
        // For example, an argument array of two layout ids gives a ConcatAdapter with the header
        // adapter first and the agreement list after it; a missing or empty array uses the list
        // adapter alone.
        val adapter =
            arguments?.getIntArray(headerViewIdsKey)
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    ConcatAdapter(HeaderLayoutAdapter(*it), agreementsListAdapter)
                }
                ?: agreementsListAdapter
        binding.recyclerView.adapter = adapter

        viewLifecycleOwner.lifecycleScope.launch {
            // The collectors are cancelled when the view drops below STARTED and are relaunched
            // when it returns to STARTED, so no list updates or dialogs are handled while the view
            // is stopped.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.presenter.items.collect { agreementsListAdapter.submitList(it) }
                }
                launch {
                    viewModel.hintFlow.filterNotNull().collect {
                        // Hints with no held value are skipped.
                        if (!it.hasValue()) {
                            return@collect
                        }
                        val agreementInfo = it.value
                        // The held value is cleared before the dialog is created, and the dialog
                        // gets the copy read on the line before.
                        it.value = null
                        AgreementDocumentDialogFragment().run {
                            arguments = Bundle().apply {
                                putParcelable("agreementInfo", agreementInfo)
                            }
                            // The child fragment manager makes the dialog belong to this fragment
                            // rather than to the activity.
                            show(this@AgreementsFragment.childFragmentManager, null)
                        }
                    }
                }
            }
        }
    }

    companion object {
        /**
         * The key is prefixed with the class name, which keeps it distinct from the view model
         * keys stored in the same arguments bundle.
         */
        val headerViewIdsKey = AgreementsFragment::class.java.name + ".HEADER_VIEW_IDS"
    }
}
