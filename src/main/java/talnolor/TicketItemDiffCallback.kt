/*
 * Tells DiffUtil when two list rows stand for the same entry and when their shown content is
 * unchanged, which it judges by plain equality.
 */
package talnolor

import androidx.recyclerview.widget.DiffUtil
import talnolor.ListItem.SectionHeader
import talnolor.ListItem.SelectableItem
import talnolor.ListItem.SelectableItem.AccountHolderItem
import talnolor.ListItem.SelectableItem.FellowPassengerItem

object TicketItemDiffCallback : DiffUtil.ItemCallback<ListItem>() {

    /**
     * Branch order matters: the specific SelectableItem subtypes must come before the general
     * SelectableItem case, or they would match on identifier alone. Any two AccountHolderItems
     * count as the same row.
     */
    override fun areItemsTheSame(oldItem: ListItem, newItem: ListItem): Boolean = when (oldItem) {
        is SectionHeader -> newItem is SectionHeader && oldItem == newItem
        is FellowPassengerItem -> newItem is FellowPassengerItem && oldItem.identifier == newItem.identifier && oldItem.passengerId == newItem.passengerId
        is AccountHolderItem -> newItem is AccountHolderItem
        is SelectableItem -> newItem is SelectableItem && oldItem.identifier == newItem.identifier
        else -> throw NoWhenBranchMatchedException()
    }

    override fun areContentsTheSame(oldItem: ListItem, newItem: ListItem): Boolean = oldItem == newItem
}
