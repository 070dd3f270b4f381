/*
 * Shows account list items in a RecyclerView: each row is inflated from an item binding, then
 * bound to the item at its position. Binding sets the enabled state, left icon, headline, optional
 * subtitle and right icon, and passes clicks to the handler given to the constructor.
 */
package talnolor

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mobility.customer.ui.R

class AccountListAdapter(val onAccountItemClick: AccountItemClickHandler) :
    ListAdapter<AccountViewModel.AccountListItem, RecyclerView.ViewHolder>(
        ItemDiffCallback
    ) {

    inner class AccountViewHolder(binding: AccountListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val accountItem = binding.accountItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Inflates with attachToRoot false, since RecyclerView attaches the row itself.
        return AccountViewHolder(
            AccountListItemBinding.inflate(
                inflater,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        (holder as AccountViewHolder).accountItem.run {
            isEnabled = item.isEnabled
            leftIconView?.setIconDrawableRes(item.iconRes)
            setHeadlineText(holder.itemView.context.getText(item.headline))
            setSubtitleText(item.subtitle?.describe(holder.itemView.context))
            rightIconView?.setImageResource(
                if (item.url != null) {
                    R.drawable.eos_ui_ic_external_link
                } else {
                    R.drawable.eos_ui_ic_chevron_right
                }
            )
            // The listener is set again on every bind, so a click reports the item currently bound
            // to the row.
            setOnClickListener { onAccountItemClick(item) }
        }
    }
}
