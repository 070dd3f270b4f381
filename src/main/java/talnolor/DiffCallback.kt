/*
 * Tells RecyclerView's DiffUtil how to match address list entries between an old and a new list.
 * areItemsTheSame picks an identity key for each kind of entry, and areContentsTheSame, which
 * DiffUtil consults only for pairs already matched, falls back to plain equality.
 */
package talnolor

import androidx.recyclerview.widget.DiffUtil
import talnolor.AddressListViewModel.AddressListItem.Address as AddressItem
import talnolor.AddressListViewModel.AddressListItem.Divider as DividerItem
import talnolor.AddressListViewModel.AddressListItem.ErrorItem
import talnolor.AddressListViewModel.AddressListItem.NotSet as NotSetItem
import talnolor.AddressListViewModel.AddressListItem.PlaceHolder as PlaceHolderItem

class DiffCallback : DiffUtil.ItemCallback<AddressListViewModel.AddressListItem>() {
    override fun areContentsTheSame(oldItem: AddressListViewModel.AddressListItem, newItem: AddressListViewModel.AddressListItem): Boolean {
        return oldItem == newItem
    }

    override fun areItemsTheSame(oldItem: AddressListViewModel.AddressListItem, newItem: AddressListViewModel.AddressListItem): Boolean {
        return when (oldItem) {
            // A placeholder never matches anything, so DiffUtil treats each one as removed and
            // reinserted rather than moved or kept.
            PlaceHolderItem -> {
                false
            }
            is ErrorItem -> {
                oldItem == newItem
            }
            is NotSetItem -> {
                // Not-set entries of the same type count as one item even when their other fields
                // differ.
                newItem is NotSetItem && oldItem.type == newItem.type

            }
            is AddressItem -> {
                newItem is AddressItem && oldItem.addressId == newItem.addressId

            }
            is DividerItem -> {
                newItem is DividerItem && oldItem.title == newItem.title

            }
            else -> {
                throw UnknownItemException()
            }
        }
    }
}
