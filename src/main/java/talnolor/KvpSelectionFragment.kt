/*
 * Shows a selectable list inside the registration navigation graph and moves on to the contact
 * data screen with the chosen entry. Dependencies are injected in onAttach, before anything reads
 * the view model. The view model is scoped to the registration graph, so screens in that graph
 * share one instance. Once the view exists, the adapter, the click handler and the flow observers
 * are wired up.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import de.rendavia.mobility.zvp.ui.R
import de.rendavia.mobility.zvp.ui.databinding.EosMobZvpFragmentKvpSelectionBinding
import javax.inject.Inject
import kotlinx.coroutines.launch

class KvpSelectionFragment : Fragment(R.layout.eos_mob_zvp__fragment_kvp_selection) {

    /**
     * Both lambdas run lazily: one supplies the view lifecycle owner and the other binds the
     * already inflated layout through requireView, so the binding is usable only while a view
     * exists.
     */
    private val binding by ViewBindingDelegate(
        { viewLifecycleOwner },
        { EosMobZvpFragmentKvpSelectionBinding.bind(requireView()) },
    )

    @Inject
    lateinit var viewModelFactoryFactory: ZvpViewModelFactory.Factory

    /**
     * Scoped to the registration graph's back stack entry, so selection state survives moving
     * between destinations in that graph; the factory is built from that same entry.
     */
    private val viewModel by navGraphViewModels<RegistrationViewModel>(R.id.eos_mob_zvp__nav_registration_graph) {
        viewModelFactoryFactory.create(
            findNavController().getBackStackEntry(R.id.eos_mob_zvp__nav_registration_graph),
            null,
        )
    }

    override fun onAttach(context: Context) {
        // Must run before onCreate reads viewModel, because the lazy view model factory uses the
        // lateinit field and would throw if it were not yet injected.
        ComponentProvider.get(context, ZvpUiComponent::class.java)
            .inject(this)

        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered in onCreate, so it is set up once per fragment instance rather than once per
        // view; only errors whose recover action is RETRY re-request the list.
        observeErrorFlow(viewModel.saveError) { if (it.getRecoverAction() == RecoverAction.RETRY) viewModel.retryKvpListRequest() }
    }

    // region LifeCycleMethods
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initOnClickListeners()
        val adapter = initList()
        initObservers(adapter)
    }
    // endregion

    // region Initialization
    private fun initList(): KvpListAdapter {
        // The callbacks send item selection, item errors and retry taps straight back to the
        // shared view model.
        val adapter = KvpListAdapter(
            viewModel::setKvpOrgId,
            viewModel::setError,
            viewModel::retryKvpListRequest,
        )
        binding.kvpList.adapter = adapter
        return adapter
    }

    private fun initOnClickListeners() {
        binding.btnNext.setOnClickListener {
            val navController = findNavController()
            // The selected value is read when the button is tapped, not when the listener is set,
            // so the latest selection is passed on.
            navController.navigateSafely(
                R.id.eos_mob_zvp__nav_registration_action_fragment_kvp_selection_to_fragment_contact_data,
                R.id.eos_mob_zvp__nav_registration_fragment_kvp_selection,
                navController.nextScreenArgumentsBuilder()
                    .setKvp(viewModel.selectedKvp.value)
                    .setAllowRegistrationFlowProgression(true)
                    .build(),
            )
        }
    }

    private fun initObservers(adapter: KvpListAdapter) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Collection stops when the view drops below STARTED and restarts on return; each flow
            // gets its own child launch because collect suspends and would block the flow after
            // it.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.kvpItems.collect {
                        adapter.submitList(it)
                    }
                }

                launch {
                    viewModel.nextButtonEnabled.collect {
                        binding.btnNext.isEnabled = it
                    }
                }
            }
        }
    }
    // endregion
}
