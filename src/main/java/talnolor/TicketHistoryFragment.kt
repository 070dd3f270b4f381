/*
 * Shows a paged ticket history in a RecyclerView, with a load-state footer appended through a
 * ConcatAdapter. Error events are observed from onCreate, while paging data and load states are
 * collected in onViewCreated. That collection runs only while the view lifecycle is at least
 * STARTED. Load states drive whether the progress bar or the empty message is visible.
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
import androidx.paging.LoadState
import androidx.recyclerview.widget.ConcatAdapter
import de.rendavia.mobility.ticketlist.ui.R
import de.rendavia.mobility.ticketlist.ui.databinding.EosMobTicketlistFragmentTicketHistoryBinding
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class TicketHistoryFragment :
    Fragment(R.layout.eos_mob_ticketlist__fragment_ticket_history) {

    /**
     * Creating the binding calls requireView, which throws when the fragment has no view.
     */
    private val binding by ViewLifecycleBinding(
        { viewLifecycleOwner },
        { EosMobTicketlistFragmentTicketHistoryBinding.bind(requireView()) }
    )

    private val viewModel by viewModels<TicketHistoryViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        observeErrorFlow(viewModel.errorEvent, onErrorHandled = TicketHistoryErrorHandler(this))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val navigator = ServiceResolver.get(requireContext(), HistoryNavigator::class.java)

        val ticketHistoryAdapter = TicketHistoryAdapter(TicketHistoryClickHandler(this))
        // Footer errors go to the view model's setError, and its retry action re-requests the
        // failed page through the ticket adapter.
        val ticketLoadStateAdapter = LoadStateFooterAdapter(
            errorHandler = viewModel::setError,
            retry = ticketHistoryAdapter::retry
        )

        ticketHistoryAdapter.setListener(
            TicketHistoryEventListener(ticketLoadStateAdapter, navigator, this)
        )

        // ConcatAdapter shows adapters in the given order, so load-state rows appear below the
        // tickets.
        binding.ticketHistoryRecycler.adapter = ConcatAdapter(ticketHistoryAdapter, ticketLoadStateAdapter)

        // repeatOnLifecycle cancels both collectors when the view drops below STARTED and
        // relaunches them on return, so no updates reach a stopped view.
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch { viewModel.tickets.collect(ticketHistoryAdapter::submitData) }
                launch {
                    // collectLatest abandons handling of an older load state once a newer one
                    // arrives.
                    ticketHistoryAdapter.loadStateFlow.collectLatest {
                        binding.ticketHistoryProgressbar.isVisible = it.refresh is LoadState.Loading
                        // The empty message shows only after a successful refresh with pagination
                        // finished and no items. A failed refresh, for example, hides both the
                        // progress bar and the empty message.
                        binding.ticketHistoryEmpty.isVisible =
                            it.refresh is LoadState.NotLoading && it.append.endOfPaginationReached &&
                                ticketHistoryAdapter.itemCount < 1
                    }
                }
            }
        }
    }
}
