package haf

import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/** A row of the map type list: preview icon, name, whether it is the current type. */
data class MapModeItem(val id: String, val icon: Int, val name: String, val selected: Boolean)

/** The map type list; a tap on a row hands its id to [onSelect]. */
class MapModeAdapter(private val onSelect: (String) -> Unit) : ListAdapter<MapModeItem, MapModeAdapter.Holder>(Diff) {

    class Holder(val view: CheckedTextView) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = Holder(CheckedTextView(parent.context).apply {
        compoundDrawablePadding = 16
        setPadding(24, 16, 24, 16)
    })

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = getItem(position)
        holder.view.text = item.name
        holder.view.isChecked = item.selected
        holder.view.setCompoundDrawablesRelativeWithIntrinsicBounds(item.icon, 0, 0, 0)
        holder.view.setOnClickListener { onSelect(item.id) }
    }

    private object Diff : DiffUtil.ItemCallback<MapModeItem>() {
        override fun areItemsTheSame(oldItem: MapModeItem, newItem: MapModeItem) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: MapModeItem, newItem: MapModeItem) = oldItem == newItem
    }
}
