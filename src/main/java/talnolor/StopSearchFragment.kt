/*
 * Shows a list of stops from StopSearchViewModel and hands a picked stop back to the fragment that
 * opened this one. Dependencies are injected in onAttach, so viewModelFactory is set before
 * viewModel is first read in onCreate. In onViewCreated, three collectors run while the view is at
 * least STARTED: they feed stop lists to the adapter, tie the progress indicator to loading, and
 * turn events into a fragment result plus navigation up.
 */
package talnolor

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.rendavia.mobility.xixo.ui.R
import talnolor.ViewModelFactories.StopSearchViewModelFactory
import javax.inject.Inject
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch

class StopSearchFragment : Fragment(R.layout.eos_mob_xixo__fragment_stop_search) {

    private val binding by viewBinding(EosMobXixoFragmentStopSearchBinding::bind)

    val viewModel: StopSearchViewModel by viewModels { viewModelFactory }

    @Inject
    lateinit var viewModelFactory: StopSearchViewModelFactory

    override fun onAttach(context: Context) {
        // The injection has to happen here because viewModels reads viewModelFactory lazily, and
        // onCreate touches viewModel right afterwards.
        ViewModelFactoryProvider.getComponent(context, StopSearchDependencies::class.java).inject(this)
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs in onCreate, so error observation is set up once per fragment instance rather than
        // once per view.
        this.observeErrorFlow(viewModel.errorState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val stopAdapter = StopListAdapter(ListItemStopClickListener(this))
        binding.recyclerView.adapter = stopAdapter

        viewLifecycleOwner.lifecycleScope.launch {
            // repeatOnLifecycle cancels all three collectors when the view drops below STARTED and
            // starts them again when it returns, so each flow is collected again after a restart.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.stopsState.collect(stopAdapter::submitList) }
                launch { viewModel.loading.collect { isLoading -> binding.progressIndicator.isVisible = isLoading } }
                launch {
                    // Only a non-null result from getIfNotHandled leads to a result and
                    // navigation.
                    viewModel.eventsFlow.collect { event ->
                        event.getIfNotHandled()?.let { stopItem ->
                            arguments?.getString("de.rendavia.mobility.core.ui.REQUEST_KEY")?.let { requestKey ->
                                val bundle = Bundle().apply { putParcelable("STOP", stopItem) }
                                // If arguments hold no request key, no result is set, but
                                // navigateUp below still runs.
                                parentFragmentManager.setFragmentResult(requestKey, bundle)
                            }
                            FragmentNavigation.of(this@StopSearchFragment).navigateUp()
                        }
                    }
                }
            }
        }
    }
}
