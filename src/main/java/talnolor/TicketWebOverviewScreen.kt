package talnolor

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import de.rendavia.mobility.library.MobilityActivity
import de.talnolor.android.R
import haf.TickeosInitializer
import kotlinx.coroutines.launch

/** A ticketing notification: it leads to the HTML page of the ticket [ticketId]. */
class TicketNotification(val ticketId: String) {
    /** Shows the ticket's page (TicketWebFragment) on the current stack. */
    fun open(navigation: ScreenNavigation) = navigation.pushScreen(
        TicketWebFragment().apply { arguments = bundleOf("de.talnolor.ticketing.web.TicketScreen.EXTRA_TICKET_ID" to ticketId) }, 0,
    )
}

/** The web overview's state: the notification it has still to open, from its arguments, kept over recreation. */
class TicketWebOverviewViewModel(private val handle: SavedStateHandle) : ViewModel() {
    var notification: TicketNotification?
        get() = handle.get<String>(TicketWebOverviewScreen.EXTRA_NOTIFICATION)?.let(::TicketNotification)
        set(value) = handle.set(TicketWebOverviewScreen.EXTRA_NOTIFICATION, value?.ticketId)
}

/**
 * The overview of the user's tickets (its button opens them in the ticketing library); a pending
 * notification is opened once, on top of it.
 */
class TicketWebOverviewScreen : TalnolorFragment() {
    private val viewModel by viewModels<TicketWebOverviewViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TickeosInitializer.ensureInitialized(requireContext())
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.haf_screen_ticket_overview, container, false).apply {
            requireViewById<Button>(R.id.ticket_overview_open).setOnClickListener {
                startActivity(Intent(requireContext(), MobilityActivity::class.java))
            }
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            NotificationViewCoroutine(viewModel, this@TicketWebOverviewScreen).invokeSuspend()
            viewModel.notification = null
        }
    }

    companion object {
        const val EXTRA_NOTIFICATION = "de.talnolor.ticketing.web.TicketWebOverviewScreen.NOTIFICATION"

        /** The overview that opens the page of the ticket [ticketId] (none for null). */
        fun newInstance(ticketId: String?) = TicketWebOverviewScreen().apply { arguments = bundleOf(EXTRA_NOTIFICATION to ticketId) }
    }
}
