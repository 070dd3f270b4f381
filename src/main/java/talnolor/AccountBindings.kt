/*
 * Hand-written view bindings that find their child views by id. Each lookup uses requireViewById,
 * so a layout missing an id fails when the binding is made rather than later.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import de.rendavia.mobility.customer.ui.R
import eos.uptrade.ui_components.EosUiListItem
import eos.uptrade.ui_components.EosUiUserCard

/** Layout eos_mob_customer__fragment_account: the user card, the KVP card and the entries. */
class EosMobCustomerFragmentAccountBinding(
    private val rootView: View,
    val userCard: EosUiUserCard,
    val kvpInfo: EosMobCustomerItemKvpInfoBinding,
    val accountRecyclerView: RecyclerView,
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        /**
         * Wraps the kvpInfo child in its own binding, which then looks up the logo inside it.
         */
        fun bind(view: View) = EosMobCustomerFragmentAccountBinding(
            view,
            view.requireViewById(R.id.userCard),
            EosMobCustomerItemKvpInfoBinding(view.requireViewById(R.id.kvpInfo)),
            view.requireViewById(R.id.accountRecyclerView),
        )
    }
}

/** Layout eos_mob_customer__item_kvp_info: the logo of the customer's transport association. */
class EosMobCustomerItemKvpInfoBinding(private val rootView: View) : ViewBinding {
    /**
     * Looked up at construction, so a kvpInfo view without kvpLogo throws right away.
     */
    val kvpLogo: ImageView = rootView.requireViewById(R.id.kvpLogo)

    override fun getRoot(): View = rootView
}

/** Layout eos_mob_customer__list_item_account: one entry of the account overview or the profile. */
class AccountListItemBinding(val accountItem: EosUiListItem) : ViewBinding {
    override fun getRoot(): View = accountItem

    companion object {
        /**
         * The inflated view is cast to EosUiListItem, so the returned view must be the item itself
         * or the cast throws.
         */
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) =
            AccountListItemBinding(inflater.inflate(R.layout.eos_mob_customer__list_item_account, parent, attachToParent) as EosUiListItem)
    }
}
