/*
 * Shows a list of services. The view model comes from a component found through ComponentLocator,
 * and the list adapter sends clicks, errors and retries back to it. While the view is at least
 * STARTED, three collectors feed the list contents, the progress bar and navigation. Error
 * observation is registered once in onCreate.
 */
package talnolor

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.rendavia.mobility.customer.ui.R
import kotlinx.coroutines.launch

class ServiceListFragment : Fragment(R.layout.eos_mob_customer__fragment_service_list) {

    private val binding by viewLifecycleBinding(ServiceListBinding::bind)

    /**
     * The factory lambda runs lazily on the first access of viewModel, here in onCreate, when the
     * fragment is attached and requireContext succeeds.
     */
    val viewModel: ServiceListViewModel by viewModels {
        ComponentLocator.get(requireContext(), ServiceListComponent::class.java)
            .viewModelFactory()
            .create(this, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeErrorFlow(viewModel.errorFlow, onErrorHandled = ErrorObserver(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Built anew for each view, so an adapter never outlives the view it serves.
        val serviceListAdapter = ServiceListAdapter(
            onServiceListItemClick = viewModel::onServiceClick,
            onShowError = viewModel::setError,
            onRetry = viewModel::retry
        )
        binding.servicesList.adapter = serviceListAdapter

        viewLifecycleOwner.lifecycleScope.launch {
            // The collectors are cancelled when the view drops below STARTED and relaunched when
            // it returns, so a stopped view gets no list, progress or navigation updates.
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    // Each emitted list replaces the adapter's contents through submitList.
                    viewModel.servicesFlow.collect { serviceListAdapter.submitList(it) }
                }
                launch {
                    viewModel.progressFlow.collect { isVisible ->
                        binding.progressBar.isVisible = isVisible
                    }
                }


                launch {
                    viewModel.navigationFlow.collect { event ->
                        event.handleIfNotHandled {
                            when (it) {
                                is ServiceListViewModel.Navigate -> {
                                    // The identifier and title travel under these fixed keys, so
                                    // the destination must read the same key strings.
                                    val args = Bundle()
                                    args.putString("SERVICE_IDENTIFIER", it.identifier)
                                    args.putCharSequence("SERVICE_MANAGEMENT_TITLE", it.title)
                                    // The null third argument passes no extra navigation options.
                                    FragmentNavigation.from(this@ServiceListFragment).navigate(
                                        it.destination,
                                        args,
                                        null
                                    )
                                }

                            }
                        }
                    }
                }
            }
        }
    }

}
