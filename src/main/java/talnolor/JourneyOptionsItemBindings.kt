/*
 * Wraps the root view of each journey option and contact list row in a ViewBinding that looks up
 * the row's child views once, when the binding is constructed. Bindings made with bind wrap a view
 * that is already inflated, as a view holder receives it. Those made with inflate first inflate
 * their own layout into the parent and then wrap the result. Every lookup goes through
 * requireViewById, so a layout that lacks one of the ids fails at construction rather than at
 * first use.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.journeyoptions.ui.R
import eos.uptrade.ui_components.EosUiAvatar
import eos.uptrade.ui_components.EosUiListItem

// View bindings of the journey options' and the contact list's rows (layouts eos_mob_journeyoptions__list_item_*).

class ListItemStepperBinding(private val rootView: View) : ViewBinding {
    /**
     * All five lookups run in the constructor, so binding a view that lacks any of these ids
     * throws before the row is ever bound to data.
     */
    val headline: TextView = rootView.requireViewById(R.id.headline)
    val subtitle: TextView = rootView.requireViewById(R.id.subtitle)
    val valueIcon: TextView = rootView.requireViewById(R.id.valueIcon)
    val decreaseButton: View = rootView.requireViewById(R.id.decreaseButton)
    val increaseButton: View = rootView.requireViewById(R.id.increaseButton)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Wraps an already inflated view and inflates nothing; each call repeats the lookups, so
         * one binding per view holder is enough.
         */
        fun bind(view: View) = ListItemStepperBinding(view)
    }
}

class ListItemToggleBinding(private val rootView: View) : ViewBinding {
    /**
     * The view that is found is cast to the declared type, so a layout whose icon id belongs to
     * another view class fails here with a class cast error.
     */
    val icon: EosUiListItem.IconView = rootView.requireViewById(R.id.icon)
    val headline: TextView = rootView.requireViewById(R.id.headline)
    val subtitle: TextView = rootView.requireViewById(R.id.subtitle)
    val toggle: CompoundButton = rootView.requireViewById(R.id.toggle)

    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = ListItemToggleBinding(view)
    }
}

class ListItemChoiceBinding(private val rootView: View) : ViewBinding {
    val recycler: RecyclerView = rootView.requireViewById(R.id.recycler)

    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = ListItemChoiceBinding(view)
    }
}

class ListItemPassengerBinding(private val rootView: View) : ViewBinding {
    val headline: TextView = rootView.requireViewById(R.id.headline)
    val subtitle: TextView = rootView.requireViewById(R.id.subtitle)
    val bin: View = rootView.requireViewById(R.id.bin)

    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = ListItemPassengerBinding(view)
    }
}

class ListItemPassengerAddBinding(private val rootView: View) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = ListItemPassengerAddBinding(view)
    }
}

class ListItemAccountHolderBinding(private val rootView: View) : ViewBinding {
    val avatar: EosUiAvatar = rootView.requireViewById(R.id.avatar)
    val headline: TextView = rootView.requireViewById(R.id.headline)
    val subtitle: TextView = rootView.requireViewById(R.id.subtitle)

    override fun getRoot(): View = rootView

    companion object {
        fun bind(view: View) = ListItemAccountHolderBinding(view)
    }
}

/** A section's title row; the contact list names its text headerText. */
class ListItemSectionHeaderBinding(private val rootView: TextView) : ViewBinding {
    /**
     * Both names return the root itself, because the header layout's root is the text view and has
     * no children to look up.
     */
    val headline: TextView get() = rootView
    val headerText: TextView get() = rootView

    override fun getRoot(): View = rootView

    companion object {
        /**
         * Keep attachToParent false: with true, LayoutInflater returns the parent, and the cast to
         * TextView then fails.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean = false) =
            ListItemSectionHeaderBinding(inflater.inflate(R.layout.eos_mob_journeyoptions__list_item_section_header, parent, attachToParent) as TextView)
    }
}

class ListItemCreateContactButtonBinding(private val rootView: View) : ViewBinding {
    val createContactButton: EosUiListItem = rootView.requireViewById(R.id.createContactButton)

    override fun getRoot(): View = rootView

    companion object {
        /**
         * This parameter has no default. With true, LayoutInflater returns the parent, which then
         * becomes this binding's root, while the button lookup still finds the button inside it.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) =
            ListItemCreateContactButtonBinding(inflater.inflate(R.layout.eos_mob_journeyoptions__list_item_create_contact_button, parent, attachToParent))
    }
}

class ListItemContactBinding(private val rootView: View) : ViewBinding {
    val contactItem: EosUiListItem = rootView.requireViewById(R.id.contactItem)

    override fun getRoot(): View = rootView

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) =
            ListItemContactBinding(inflater.inflate(R.layout.eos_mob_journeyoptions__list_item_contact, parent, attachToParent))
    }
}
