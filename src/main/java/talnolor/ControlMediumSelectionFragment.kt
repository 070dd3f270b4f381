/*
 * Shows a bottom sheet that lists control media and returns the chosen one to its caller. The
 * adapter reports each selection to the view model, and the save button asks the view model to
 * produce a result. When the result event arrives, the fragment puts the medium into a Bundle,
 * sets it as the fragment result under a request key and navigates back. Injection happens in
 * onAttach because the factory has to exist before the lazily created view model is first read.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import de.rendavia.mobility.purchase.ui.R
import kotlinx.coroutines.launch

internal class ControlMediumSelectionFragment : BottomSheetDialogFragment() {

    lateinit var factory: ViewModelProvider.Factory
    lateinit var viewModelFactoryFactory: SavedStateViewModelFactories
    /**
     * The view model is scoped to this fragment and created on first access with the injected
     * factory, so it must not be touched before onAttach runs.
     */
    private val viewModel: ControlMediumViewModel by viewModels({ this }) { factory }

    /**
     * Binds to the view already inflated in onCreateView, and the binding is tied to the view's
     * lifecycle.
     */
    private val binding by viewBinding({ viewLifecycleOwner }) {
        EosMobPurchaseDialogControlMediumSelectionBinding.bind(requireView())
    }

    override fun onAttach(context: Context) {
        context.resolveComponents<PurchaseUiComponent>().inject(this)
        super.onAttach(context)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ) = inflater.inflate(
        R.layout.eos_mob_purchase__dialog_control_medium_selection,
        container,
        false
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val adapter = ChangeSelectionAdapter(viewModel::setSelectedControlMedium)

        binding.controlMediumList.adapter = adapter

        viewLifecycleOwner.lifecycleScope.launch {
            // Both collectors run only while the view is at least STARTED; they are cancelled on
            // stop and restarted on the next start.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.mediumList.flow.collect { adapter.submitList(it) }
                }
                launch {
                    viewModel.resultEvents.flow.collect { event ->
                        if (event.hasValue()) {
                            val controlMedium = event.consumeValue()
                            val bundle = Bundle()
                            bundle.putParcelable("de.rendavia.mobility.purchase.api.CONTROL_MEDIUM", controlMedium)
                            // The result is set before back() so the caller listening on this
                            // request key receives it.
                            bundle.setResult(
                                this@ControlMediumSelectionFragment,
                                "de.rendavia.mobility.purchase.api.REQUEST_CONTROL_MEDIUM"
                            )
                            of(this@ControlMediumSelectionFragment).back()
                        }
                    }
                }
            }
        }

        binding.saveButton.setOnClickListener {
            viewModel.handleResult()
        }
    }
}
