/*
 * View bindings for the service list screen and its rows. ServiceListBinding wraps a fragment view
 * that is already inflated and looks up its list and progress bar. ServiceItemBinding inflates a
 * single row whose root view is an EosUiListItem.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.customer.ui.R
import eos.uptrade.ui_components.EosUiListItem

/** Layout eos_mob_customer__fragment_service_list. */
class ServiceListBinding(private val rootView: View, val servicesList: RecyclerView, val progressBar: ProgressBar) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * requireViewById throws if either id is missing from the view's hierarchy, so a layout
         * without them fails as soon as it is bound.
         */
        fun bind(view: View) = ServiceListBinding(view, view.requireViewById(R.id.servicesList), view.requireViewById(R.id.progressBar))
    }
}

/** Layout eos_mob_customer__list_item_service. */
class ServiceItemBinding(val itemView: EosUiListItem) : ViewBinding {
    override fun getRoot(): View = itemView

    companion object {
        /**
         * The cast needs the returned view to be an EosUiListItem, or it throws
         * ClassCastException.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            ServiceItemBinding(inflater.inflate(R.layout.eos_mob_customer__list_item_service, parent, attach) as EosUiListItem)
    }
}
