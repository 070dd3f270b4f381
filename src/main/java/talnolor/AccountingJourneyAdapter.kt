/*
 * Shows a journey as a RecyclerView list of stop rows and distance rows, and the ListAdapter diffs
 * each submitted list with the given callback. getItemViewType gives each item a number: 0 for
 * START or DESTINATION stops, 1 for FIRST or LAST stops and 2 for distances. onCreateViewHolder
 * inflates the layout for that number, and onBindViewHolder casts the holder and the item back by
 * the same number. So all three methods must keep the same numbers in step.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import de.rendavia.mobility.xixo.ui.R

import java.time.ZoneId
import java.time.format.DateTimeFormatter

internal class AccountingJourneyAdapter(
        diffCallback: DiffUtil.ItemCallback<AccountingJourneyItem>,
) : ListAdapter<AccountingJourneyItem, AccountingJourneyAdapter.BaseViewHolder>(diffCallback) {

    /**
     * The when has no else branch, so it must name every item subtype and every stop type.
     */
    override fun getItemViewType(position: Int): Int {
        return when (val item = getItem(position)) {
            is AccountingJourneyItem.StopItem -> when (item.stopType) {
                AccountingJourneyItem.StopType.FIRST, AccountingJourneyItem.StopType.LAST -> 1
                AccountingJourneyItem.StopType.START, AccountingJourneyItem.StopType.DESTINATION -> 0
            }
            is AccountingJourneyItem.DistanceItem -> 2
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return when (viewType) {
            0 -> {
                val binding = ItemAccountingJourneyBeadChainStartBinding.inflate(inflater, parent, false)

                // Start and end layouts share the bead chain views, bound from the root
                StopViewHolder(ItemAccountingJourneyBeadChainBinding.bind(binding.root))
            }
            1 -> {
                // FIRST and LAST stops use the end layout but are bound through the same stop
                // holder.
                val binding = ItemAccountingJourneyBeadChainEndBinding.inflate(inflater, parent, false)

                StopViewHolder(ItemAccountingJourneyBeadChainBinding.bind(binding.root))
            }
            2 -> {
                val binding = ItemAccountingJourneyDistanceBinding.inflate(inflater, parent, false)

                DistanceViewHolder(binding)
            }
            else -> throw Throwable("ViewType $viewType is unknown")
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        val item = getItem(position)
        when (holder.itemViewType) {
            // These casts hold only because getItemViewType returns 0 or 1 for StopItem and 2 for
            // DistanceItem alone.
            0, 1 -> (holder as StopViewHolder).bind(item as AccountingJourneyItem.StopItem)
            2 -> (holder as DistanceViewHolder).bind(item as AccountingJourneyItem.DistanceItem)
        }
    }

    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view)

    inner class DistanceViewHolder(val binding: ItemAccountingJourneyDistanceBinding) :
        BaseViewHolder(binding.root) {

        fun bind(item: AccountingJourneyItem.DistanceItem) {
            val context = binding.root.context

            with(binding) {
                distanceLabel.setText(R.string.eos_mob_xixo__accounting_journey_distance_label)
                // If the distance is null, the fallback string is shown instead of the formatted
                // distance text.
                distanceValue.text = item.distance?.let {
                    context.getString(R.string.eos_mob_xixo__accounting_journey_distance_text, it)
                } ?: context.getText(R.string.eos_mob_xixo__accounting_number_fallback)
            }
        }
    }

    inner class StopViewHolder(binding: ItemAccountingJourneyBeadChainBinding) :
        BaseViewHolder(binding.root) {

        val stationTime: TextView = binding.beadChainStationTime
        val stationName: TextView = binding.beadChainStationName
        val stopType: TextView = binding.beadChainStopType

        /**
         * This is a 24-hour pattern, so 2:05 pm prints as 14:05.
         */
        val timeFormatter: DateTimeFormatter = DateTimeFormatter.ofPattern("HH:mm")

        fun bind(item: AccountingJourneyItem.StopItem) {
            // The same instant is shown in Berlin local time, whatever its offset: 12:30Z prints
            // as 13:30 in winter (UTC+1) and 14:30 in summer (UTC+2).
            stationTime.text = item.time.atZoneSameInstant(ZoneId.of("Europe/Berlin"))
                    .format(timeFormatter)

            stationName.text = item.stationName

            val stopTypeRes = item.stopType.labelRes
            // Recycled holders keep their old text, so the else branch clears any label from a
            // previous stop.
            if (stopTypeRes != null) {
                stopType.setText(stopTypeRes)
            } else {
                stopType.text = null
            }
        }
    }
}
