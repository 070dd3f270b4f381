package talnolor

import android.app.Application
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.navOptions
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.paging.LoadStateAdapter
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingDataAdapter
import androidx.paging.cachedIn
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mobility.library.LibraryComponent
import de.rendavia.mobility.ticketlist.ui.R
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Gives a ZVP service by its identifier (ZvpServiceProvider); its companion is the same lookup as
 * [ComponentProvider] under the name the history screen uses.
 */
interface ServiceResolver {
    fun getService(serviceIdentifier: String): ZvpService

    companion object {
        fun <T> get(context: android.content.Context, type: Class<T>): T = ComponentProvider.get(context, type)
    }
}

/** Where the history screen sends a user whose tickets can't be listed without a login. */
fun interface HistoryNavigator {
    fun loginDestination(): Int
}

/** The past tickets, page by page from the backend (EntitlementPagingSource). */
class TicketHistoryViewModel(application: Application) : AndroidViewModel(application) {
    private val part = (ComponentProvider.get(application, LibraryComponent::class.java) as LibraryHostComponent).ticketListPart

    val errorEvent = MutableStateFlow(AuthResult<Throwable>(null))

    val tickets: Flow<PagingData<TicketMeta>> = Pager(PagingConfig(pageSize = 20, initialLoadSize = 20)) { part.historySource() }.flow.cachedIn(viewModelScope)

    fun setError(error: Throwable) {
        errorEvent.value = AuthResult(error)
    }
}

/** After the error dialog, the history screen is left for the dashboard. */
class TicketHistoryErrorHandler(private val fragment: TicketHistoryFragment) : (Bundle) -> Unit {
    override fun invoke(result: Bundle) {
        fragment.findNavController().popBackStack()
    }
}

/** Opens the detail screen of a past ticket. */
class TicketHistoryClickHandler(private val fragment: TicketHistoryFragment) : (TicketMeta) -> Unit {
    override fun invoke(ticket: TicketMeta) {
        fragment.findNavController().navigate(
            R.id.eos_mob_ticketlist__fragment_ticket_history_to_fragment_ticket_history_detail,
            TicketHistoryDetailFragment.arguments(ticket),
        )
    }
}

/**
 * Hands the history's load states to the footer (progress, error with retry); a refresh that
 * fails for want of a login sends the user to the login instead.
 */
class TicketHistoryEventListener(
    private val footer: LoadStateFooterAdapter,
    private val navigator: HistoryNavigator,
    private val fragment: TicketHistoryFragment,
) : (CombinedLoadStates) -> Unit {
    override fun invoke(states: CombinedLoadStates) {
        val refresh = states.refresh
        val navController = fragment.findNavController()
        val login = navigator.loginDestination()
        // Without a login the history can't be listed: the login is opened where the graph has it,
        // in place of the history, and comes back to a new one that lists the login's tickets.
        if (refresh is LoadState.Error && refresh.error is NotAuthenticatedException && navController.graph.findNode(login) != null) {
            val history = R.id.eos_mob_ticketlist__fragment_ticket_history
            navController.navigate(login, bundleOf("doneDestination" to history), navOptions { popUpTo(history) { inclusive = true } })
            return
        }
        footer.loadState = if (refresh is LoadState.NotLoading) states.append else refresh
    }
}

/** The past tickets as cards; a click opens the detail. */
class TicketHistoryAdapter(private val onClick: (TicketMeta) -> Unit) :
    PagingDataAdapter<TicketMeta, TicketHistoryAdapter.Holder>(Diff) {

    private val formatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.SHORT)

    fun setListener(listener: (CombinedLoadStates) -> Unit) = addLoadStateListener(listener)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(TicketItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val ticket = getItem(position) ?: return
        holder.binding.ticketItem.apply {
            setHeadlineText(ticket.name)
            setSubtitleText(ticket.validityArea)
            setProgressbarText(resources.getString(R.string.eos_mob_ticketlist__ticket_validity, formatter.format(ticket.validFrom.atZone(ZoneId.systemDefault()))))
            setOnClickListener { onClick(ticket) }
        }
    }

    class Holder(val binding: TicketItemBinding) : RecyclerView.ViewHolder(binding.root)

    private object Diff : DiffUtil.ItemCallback<TicketMeta>() {
        override fun areItemsTheSame(oldItem: TicketMeta, newItem: TicketMeta) = oldItem.ticketId == newItem.ticketId

        override fun areContentsTheSame(oldItem: TicketMeta, newItem: TicketMeta) = oldItem == newItem
    }
}

/** A row above the history's tickets: progress while a page loads, the error and a retry button when it fails. */
class LoadStateFooterAdapter(
    private val errorHandler: (Throwable) -> Unit,
    private val retry: () -> Unit,
) : LoadStateAdapter<LoadStateFooterAdapter.Holder>() {

    override fun onCreateViewHolder(parent: ViewGroup, loadState: LoadState) = Holder(LinearLayout(parent.context).apply { orientation = LinearLayout.VERTICAL })

    override fun onBindViewHolder(holder: Holder, loadState: LoadState) {
        holder.progress.isVisible = loadState is LoadState.Loading
        holder.retryButton.isVisible = loadState is LoadState.Error
        holder.message.text = (loadState as? LoadState.Error)?.error?.message
        holder.retryButton.setOnClickListener { retry() }
        if (loadState is LoadState.Error) errorHandler(loadState.error)
    }

    class Holder(root: LinearLayout) : RecyclerView.ViewHolder(root) {
        val progress = ProgressBar(root.context).also { root.addView(it) }
        val message = TextView(root.context).also { root.addView(it) }
        val retryButton = Button(root.context).apply { setText(R.string.eos_mob_ticketlist__ticket_history_retry) }.also { root.addView(it) }
    }
}

/** Carries a past ticket's texts to [TicketHistoryDetailFragment]. */
internal fun TicketHistoryDetailFragment.Companion.arguments(ticket: TicketMeta) = bundleOf(
    "name" to ticket.name,
    "validityArea" to ticket.validityArea,
    "validFrom" to ticket.validFrom.toEpochMilli(),
    "validUntil" to ticket.validUntil.toEpochMilli(),
    "ticketHolder" to ticket.ticketHolder,
    "orderId" to ticket.orderId,
)
