/*
 * Wraps the ticket card of the item layout as a view binding whose root is that card, not the
 * inflated layout's root.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.ticketlist.ui.R
import eos.uptrade.ui_components.EosUiTicket

/** View binding of layout eos_mob_ticketlist__item_ticket: one ticket card of a list. */
class TicketItemBinding(val ticketItem: EosUiTicket) : ViewBinding {
    override fun getRoot(): View = ticketItem

    companion object {
        /**
         * With attachToParent true the inflater returns the parent, so the card is looked up
         * there; requireViewById throws if it is missing.
         */
        @JvmStatic
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            TicketItemBinding(inflater.inflate(R.layout.eos_mob_ticketlist__item_ticket, parent, attachToParent).requireViewById(R.id.ticketItem))
    }
}
