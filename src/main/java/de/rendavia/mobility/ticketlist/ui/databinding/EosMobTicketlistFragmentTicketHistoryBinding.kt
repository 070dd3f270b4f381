/*
 * Gives the ticket history screen typed access to its list, progress bar and empty-state text, all
 * looked up under one root view by bind.
 */
package de.rendavia.mobility.ticketlist.ui.databinding

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.ticketlist.ui.R

/** View binding of layout eos_mob_ticketlist__fragment_ticket_history. */
class EosMobTicketlistFragmentTicketHistoryBinding(
    private val rootView: View,
    val ticketHistoryRecycler: RecyclerView,
    val ticketHistoryProgressbar: ProgressBar,
    val ticketHistoryEmpty: TextView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * requireViewById throws IllegalArgumentException when an id has no view under the root,
         * so a broken layout fails here, at bind time.
         */
        @JvmStatic
        fun bind(view: View) = EosMobTicketlistFragmentTicketHistoryBinding(
            view,
            view.requireViewById(R.id.ticketHistoryRecycler),
            view.requireViewById(R.id.ticketHistoryProgressbar),
            view.requireViewById(R.id.ticketHistoryEmpty),
        )
    }
}
