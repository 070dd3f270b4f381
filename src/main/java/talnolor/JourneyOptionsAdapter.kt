/*
 * Binds a list of journey option items to RecyclerView rows and diffs new lists through
 * TicketItemDiffCallback. getItemViewType turns each item into a number, onCreateViewHolder builds
 * the matching holder from that number, and onBindViewHolder casts holder and item back by the
 * same number to fill in text and state. Click listeners are attached once, when a holder is
 * created, not on each bind, and are given the holder and this adapter instead of a fixed item.
 */
package talnolor

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import de.rendavia.mobility.journeyoptions.ui.R
import eos.uptrade.ui_components.AvatarData
import java.time.format.DateTimeFormatter
import java.time.format.FormatStyle

/**
 * Shows journey options as rows; each ListItem subtype has a fixed view type number, and
 * onOptionAction is exposed to the row listeners.
 */
class JourneyOptionsAdapter(val onOptionAction: DoOptionActionReference) :
    ListAdapter<ListItem, RecyclerView.ViewHolder>(TicketItemDiffCallback) {
    /**
     * Created once and reused on every bind, for the date of birth on passenger and account holder
     * rows; it uses the short localized date style.
     */
    val dateFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.SHORT)

    /**
     * The when has no else branch, so it must cover every ListItem subtype; a new subtype needs a
     * number here and matching branches in onCreateViewHolder and onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is ListItem.SectionHeader -> 0
            is ListItem.SelectableItem.StepperItem -> 1
            is ListItem.SelectableItem.ToggleItem -> 2
            is ListItem.SelectableItem.ChoiceItem -> 3
            is ListItem.SelectableItem.FellowPassengerItem -> 4
            is ListItem.SelectableItem.FellowPassengerAddItem -> 5
            is ListItem.SelectableItem.AccountHolderItem -> 6
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = getItem(position)
        // Dispatches on the holder's view type, which was chosen by getItemViewType for the same
        // item kind, so each pair of casts matches; view type 5 binds nothing because the
        // add-passenger row has no per-item content.
        when (holder.itemViewType) {
            0 -> (holder as SectionHeaderViewHolder).binding.headline.text =
                (item as ListItem.SectionHeader).headline
            1 -> (holder as StepperViewHolder).binding.apply {
                val stepperItem = item as ListItem.SelectableItem.StepperItem
                headline.text = stepperItem.headline
                subtitle.text = stepperItem.subtitle
                valueIcon.text = stepperItem.currentValue.toString()

                // A null or empty subtitle hides the line instead of leaving an empty gap.
                subtitle.isVisible = !stepperItem.subtitle.isNullOrEmpty()
                // Buttons switch off at the bounds: with minValue 0, maxValue 4 and currentValue
                // 0, decrease is off and increase on; at 4 it is the other way round.
                decreaseButton.isEnabled = stepperItem.currentValue > stepperItem.minValue
                increaseButton.isEnabled = stepperItem.currentValue < stepperItem.maxValue
            }
            2 -> (holder as ToggleViewHolder).binding.apply {
                val toggleItem = item as ListItem.SelectableItem.ToggleItem
                headline.text = toggleItem.headline
                subtitle.text = toggleItem.subtitle
                // Set on every bind, because a recycled holder may still show the check state of
                // the row it showed before.
                toggle.isChecked = toggleItem.isSelected
                icon.setIconDrawableRes(toggleItem.iconRes)
            }

            // Choice rows only hand their choices to the nested adapter that the holder created;
            // nothing else on the row is bound here.
            3 -> (holder as ChoiceViewHolder).choiceAdapter.submitList((item as ListItem.SelectableItem.ChoiceItem).choices)
            4 -> (holder as FellowPassengerViewHolder).binding.apply {
                val passengerItem = item as ListItem.SelectableItem.FellowPassengerItem
                headline.text = passengerItem.name
                // A null date of birth gives a null subtitle, which also hides the line; otherwise
                // the date is formatted with dateFormatter.
                val dateOfBirth = passengerItem.dateOfBirth?.let { dateFormatter.format(it) }
                subtitle.text = dateOfBirth
                subtitle.isVisible = dateOfBirth != null
            }
            6 -> (holder as AccountHolderViewHolder).binding.apply {
                val holderItem = item as ListItem.SelectableItem.AccountHolderItem
                // The avatar shows the item's initials, not an image.
                avatar.setAvatarData(AvatarData.Initials(holderItem.initials))
                headline.text = holderItem.name
                val dateOfBirth = holderItem.dateOfBirth?.let { dateFormatter.format(it) }
                subtitle.text = dateOfBirth
                subtitle.isVisible = dateOfBirth != null
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // View type numbers must match those returned by getItemViewType; an unknown number throws
        // instead of returning an empty holder. Each layout is inflated with false, so
        // RecyclerView attaches it to the parent itself.
        return when (viewType) {
            0 -> SectionHeaderViewHolder(ListItemSectionHeaderBinding.inflate(inflater, parent, false))
            1 -> StepperViewHolder(ListItemStepperBinding.bind(inflater.inflate(R.layout.eos_mob_journeyoptions__list_item_option_stepper, parent, false)))
            2 -> ToggleViewHolder(ListItemToggleBinding.bind(inflater.inflate(R.layout.eos_mob_journeyoptions__list_item_option_toggle, parent, false)))
            3 -> {
                val viewHolder = ChoiceViewHolder(
                    ListItemChoiceBinding.bind(
                        inflater.inflate(
                            R.layout.eos_mob_journeyoptions__list_item_option_choice,
                            parent,
                            false,
                        )
                    )
                )
                viewHolder
            }

            4 -> FellowPassengerViewHolder(
                ListItemPassengerBinding.bind(
                    inflater.inflate(
                        R.layout.eos_mob_journeyoptions__list_item_option_passenger,
                        parent,
                        false,
                    )
                )
            )

            5 -> AddPassengerViewHolder(
                ListItemPassengerAddBinding.bind(
                    inflater.inflate(
                        R.layout.eos_mob_journeyoptions__list_item_option_passenger_add,
                        parent,
                        false,
                    )
                ).root
            ).apply {
                // No binding is kept for this row; the whole itemView is the click target.
                itemView.setOnClickListener(
                    AddPassengerClickListener(
                        this,
                        this@JourneyOptionsAdapter,
                    )
                )
            }

            6 -> AccountHolderViewHolder(
                ListItemAccountHolderBinding.bind(
                    inflater.inflate(
                        R.layout.eos_mob_journeyoptions__list_item_account_holder,
                        parent,
                        false,
                    )
                )
            )

            else -> throw Throwable("ViewType $viewType is unknown")
        }
    }

    /**
     * Both stepper buttons get their listeners once, here, with the holder and the outer adapter,
     * so the listeners stay with the holder when it is recycled.
     */
    inner class StepperViewHolder(val binding: ListItemStepperBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            binding.decreaseButton.setOnClickListener(StepperDecreaseListener(this, this@JourneyOptionsAdapter))
            binding.increaseButton.setOnClickListener(StepperIncreaseListener(this, this@JourneyOptionsAdapter, 1))
        }
    }

    inner class ToggleViewHolder(val binding: ListItemToggleBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // The whole row, not only the toggle, takes the click.
            binding.root.setOnClickListener(GroupToggleClickListener(this, this@JourneyOptionsAdapter, 1))
        }
    }

    inner class SectionHeaderViewHolder(val binding: ListItemSectionHeaderBinding) :
        RecyclerView.ViewHolder(binding.root)

    inner class FellowPassengerViewHolder(val binding: ListItemPassengerBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // Only the bin icon takes the click on a passenger row.
            binding.bin.setOnClickListener(
                FellowPassengerClickListener(
                    this,
                    this@JourneyOptionsAdapter,
                )
            )
        }
    }

    /**
     * Each choice holder owns its own nested ChoiceAdapter, set on the inner RecyclerView once;
     * its KeyedCallback is built with this holder and the outer adapter.
     */
    inner class ChoiceViewHolder(binding: ListItemChoiceBinding) :
        RecyclerView.ViewHolder(binding.root) {
        val choiceAdapter =
            ChoiceAdapter(KeyedCallback(this, this@JourneyOptionsAdapter))

        init {
            binding.recycler.adapter = choiceAdapter
        }
    }

    inner class AddPassengerViewHolder(view: View) :
        RecyclerView.ViewHolder(view)

    inner class AccountHolderViewHolder(val binding: ListItemAccountHolderBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object {
        /**
         * Returns the identifier of the item at position; the cast throws ClassCastException for a
         * SectionHeader, so it works only for selectable rows.
         */
        fun itemTitle(adapter: JourneyOptionsAdapter, position: Int): String {
            return (adapter.getItem(position) as ListItem.SelectableItem).identifier
        }
    }
}
