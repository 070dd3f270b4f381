/*
 * Tells a RecyclerView diff which paged list items are the same element and whether their contents
 * changed.
 */
package talnolor

import androidx.recyclerview.widget.DiffUtil
import talnolor.PagedListItem as ListItem

internal object ListItemDiff {

    val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ListItem>() {
        override fun areItemsTheSame(
            oldItem: ListItem,
            newItem: ListItem
        ): Boolean {
            // Entries match by id alone, so an entry with changed fields is still the same item,
            // while Start, End and placeholders match only on full equality.
            return when (oldItem) {
                is ListItem.Entry -> newItem is ListItem.Entry && oldItem.id == newItem.id
                ListItem.Start,
                ListItem.End,
                is ListItem.Placeholder -> newItem == oldItem
            }
        }

        override fun areContentsTheSame(
            oldItem: ListItem,
            newItem: ListItem
        ): Boolean {
            return oldItem == newItem
        }
    }

}
