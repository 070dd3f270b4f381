/*
 * Shows ControlListItem entries as checkable rows, taking each headline from its value's string
 * resource and the checked state from isSelected. Tapping a row hands that value to the
 * SelectedControlMediumReference. ListAdapter diffs the lists it is given with
 * ControlListItemDiffCallback.
 */
package talnolor

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import eos.uptrade.ui_components.EosUiListItem

class ChangeSelectionAdapter(
    private val changeSelection: SelectedControlMediumReference,
) : ListAdapter<ControlListItem, RecyclerView.ViewHolder>(ControlListItemDiffCallback()) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        return ListItemViewHolder(
            ListItemBinding.inflate(
                LayoutInflater.from(
                    parent.context,
                ),
                parent,
                false,
            ),
        )
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // The cast holds because onCreateViewHolder creates only ListItemViewHolder, whatever the
        // viewType.
        val viewHolder = holder as ListItemViewHolder
        val item = getItem(position)

        with(viewHolder.listItem) {
            headlineText = context.getText(item.value.stringResourceId)
            isChecked = item.isSelected
            // The listener is replaced on each bind, so a recycled row reports the item now bound
            // to it.
            setOnClickListener {
                changeSelection.onItemSelected(item.value)
            }
        }
    }

    inner class ListItemViewHolder(binding: ListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val listItem: EosUiListItem = binding.controlMediumItem
    }
}
