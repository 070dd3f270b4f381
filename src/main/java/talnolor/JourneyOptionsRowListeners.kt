package talnolor

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import eos.uptrade.ui_components.EosUiListItem

// The journey option rows' listeners: each hands its row's field id and action to the adapter's
// onOptionAction.

private fun JourneyOptionsAdapter.act(holder: RecyclerView.ViewHolder, action: OptionAction) {
    val position = holder.bindingAdapterPosition
    if (position != RecyclerView.NO_POSITION) onOptionAction(JourneyOptionsAdapter.itemTitle(this, position), action)
}

class StepperDecreaseListener(private val holder: RecyclerView.ViewHolder, private val adapter: JourneyOptionsAdapter) : View.OnClickListener {
    override fun onClick(view: View?) = adapter.act(holder, OptionAction.Decrement)
}

/** [step] 1 counts up. */
class StepperIncreaseListener(private val holder: RecyclerView.ViewHolder, private val adapter: JourneyOptionsAdapter, private val step: Int) : View.OnClickListener {
    override fun onClick(view: View?) = repeat(step) { adapter.act(holder, OptionAction.Increment) }
}

/** Removes the row's fellow passenger from its field. */
class FellowPassengerClickListener(private val holder: RecyclerView.ViewHolder, private val adapter: JourneyOptionsAdapter) : View.OnClickListener {
    override fun onClick(view: View?) {
        val position = holder.bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return
        val removed = adapter.currentList[position] as ListItem.SelectableItem.FellowPassengerItem
        val ids = adapter.currentList.filterIsInstance<ListItem.SelectableItem.FellowPassengerItem>()
            .filter { it.identifier == removed.identifier && it.passengerId != removed.passengerId }.map { it.passengerId }
        adapter.onOptionAction(removed.identifier, OptionAction.SetContactIds(ids))
    }
}

/** Opens the choice of fellow passengers. */
class AddPassengerClickListener(private val holder: RecyclerView.ViewHolder, private val adapter: JourneyOptionsAdapter) : View.OnClickListener {
    override fun onClick(view: View?) = adapter.act(holder, OptionAction.SelectPassengers)
}

/** A choice row's chosen key, for the adapter of the row. */
class KeyedEntry(val adapter: JourneyOptionsAdapter, val key: String)

object KeyedSink {
    /** Sets the choice row's field to the chosen key. */
    fun bind(holder: JourneyOptionsAdapter.ChoiceViewHolder, entry: KeyedEntry) = entry.adapter.act(holder, OptionAction.SetText(entry.key))
}

/** Toggles a toggle row's field. */
class JourneyOptionToggleListener(val adapter: JourneyOptionsAdapter)

object KeyedRegistry {
    fun register(holder: JourneyOptionsAdapter.ToggleViewHolder, target: JourneyOptionToggleListener) = target.adapter.act(holder, OptionAction.ToggleBoolean)
}

/** The choices of a choice row; a tapped one is handed to [onChosen] by its id. */
class ChoiceAdapter(private val onChosen: (String) -> Unit) : ListAdapter<ChoiceData, RecyclerView.ViewHolder>(ChoiceDiff) {
    private object ChoiceDiff : DiffUtil.ItemCallback<ChoiceData>() {
        override fun areItemsTheSame(oldItem: ChoiceData, newItem: ChoiceData) = oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: ChoiceData, newItem: ChoiceData) = oldItem == newItem
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(EosUiListItem(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val choice = getItem(position)
        with(holder.itemView as EosUiListItem) {
            headlineText = choice.label
            subtitleText = choice.description
            isChecked = choice.isSelected
            setOnClickListener { onChosen(choice.id) }
        }
    }
}
