package talnolor

import androidx.recyclerview.widget.DiffUtil

/** KVP rows are the same row when they show the same association; other rows compare by value. */
class KvpDiffCallback : DiffUtil.ItemCallback<RegistrationViewModel.KvpListItem>() {
    override fun areItemsTheSame(oldItem: RegistrationViewModel.KvpListItem, newItem: RegistrationViewModel.KvpListItem): Boolean =
        if (oldItem is RegistrationViewModel.KvpListItem.KvpItem && newItem is RegistrationViewModel.KvpListItem.KvpItem) {
            oldItem.kvpOrgId == newItem.kvpOrgId
        } else {
            oldItem == newItem
        }

    override fun areContentsTheSame(oldItem: RegistrationViewModel.KvpListItem, newItem: RegistrationViewModel.KvpListItem) = oldItem == newItem
}
