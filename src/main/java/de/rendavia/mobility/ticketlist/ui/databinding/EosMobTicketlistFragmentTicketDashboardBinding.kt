/*
 * Ties the ticket dashboard layout's root to its eleven child views, so the screen reaches them as
 * typed properties without its own lookups. The companion's bind looks each view up once under the
 * root it is given and passes them to the constructor, which keeps them and returns that root from
 * getRoot. A layout that lacks one of these ids, or holds one on a view of another class, fails
 * inside bind rather than later when the property is read.
 */
package de.rendavia.mobility.ticketlist.ui.databinding

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.ticketlist.ui.R
import eos.uptrade.ui_components.EosUiButton
import eos.uptrade.ui_components.EosUiListItem

/** View binding of layout eos_mob_ticketlist__fragment_ticket_dashboard. */
class EosMobTicketlistFragmentTicketDashboardBinding(
    private val rootView: View,
    val welcomeText: TextView,
    val ticketSummaryText: TextView,
    val ticketListProgressbar: ProgressBar,
    val ticketPager: RecyclerView,
    val buyNewTicketButton: EosUiButton,
    val accountListItem: EosUiListItem,
    val xixoListItem: EosUiListItem,
    val dataListItem: EosUiListItem,
    val ticketHistoryListItem: EosUiListItem,
    val favoritesListItem: EosUiListItem,
    val aboListItem: EosUiListItem,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun bind(view: View) = EosMobTicketlistFragmentTicketDashboardBinding(
            view,
            view.requireViewById(R.id.welcomeText),
            view.requireViewById(R.id.ticketSummaryText),
            view.requireViewById(R.id.ticketListProgressbar),
            view.requireViewById(R.id.ticketPager),
            view.requireViewById(R.id.buyNewTicketButton),
            view.requireViewById(R.id.accountListItem),
            view.requireViewById(R.id.xixoListItem),
            view.requireViewById(R.id.dataListItem),
            view.requireViewById(R.id.ticketHistoryListItem),
            view.requireViewById(R.id.favoritesListItem),
            view.requireViewById(R.id.aboListItem),
        )
    }
}
