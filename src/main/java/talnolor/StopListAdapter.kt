/*
 * Shows stop search results in a RecyclerView as three kinds of row: stops, text dividers and a
 * no-result row. getItemViewType maps each item class to 0, 1 or 2. onCreateViewHolder inflates
 * the layout and holder for that number. onBindViewHolder casts both holder and item back using
 * the same number, so all three mappings must stay in step. Stop rows receive a name, a formatted
 * distance and a click handler.
 */
package talnolor

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import de.rendavia.mobility.xixo.ui.R
import talnolor.StopSearchViewModel.StopListItem
import java.text.NumberFormat

class StopListAdapter(
    val onClick: StopClickListener
) : ListAdapter<StopListItem, ViewHolder>(StopItemDiffCallback()) {

    /**
     * Created lazily once per adapter and shared by every stop row; it always shows one decimal,
     * so 1500 m is formatted as 1.5 km, with the locale's decimal separator.
     */
    val numberFormat: NumberFormat by lazy {
        NumberFormat.getNumberInstance().apply {
            maximumFractionDigits = 1
            minimumFractionDigits = 1
        }
    }

    override fun getItemViewType(position: Int): Int {
        return when (getItem(position)) {
            is StopListItem.Stop -> 0
            is StopListItem.Divider -> 1
            // NoStopsItem is compared by equality rather than matched by type.
            StopListItem.NoStopsItem -> 2
        }
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val item = getItem(position)
        // Type 2 has no branch here, so the no-result row only shows its inflated layout.
        when (viewHolder.itemViewType) {
            0 -> bindStopItem(viewHolder as StopViewHolder, item as StopListItem.Stop)
            1 -> {
                val holder = viewHolder as DividerViewHolder
                val divider = item as StopListItem.Divider
                holder.binding.text.setText(holder.itemView.context.getText(divider.textRes))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater
            .from(parent.context)
        return when (viewType) {
            0 -> {
                //Inflate real item
                val binding =
                    ItemStopBinding.bind(inflater.inflate(R.layout.eos_mob_xixo__item_stop, parent, false))
                StopViewHolder(binding)
            }

            1 -> {
                //Inflate divider
                val binding = inflater.inflate(R.layout.eos_mob_xixo__item_simple_divider, parent, false)
                    .let { ItemSimpleDividerBinding.bind(it) }
                DividerViewHolder(binding)
            }

            2 -> {
                //Inflate no result
                NoResultViewHolder(inflater.inflate(R.layout.eos_mob_xixo__item_stop_no_result, parent, false))
            }

            else -> throw IllegalArgumentException("invalid viewType")
        }
    }

    private fun bindStopItem(holder: StopViewHolder, item: StopListItem.Stop) {
        val binding = holder.binding

        binding.result.apply {
            this.headlineText = item.name
            // Distances below 999.5 m are shown in metres, larger ones in kilometres
            this.distanceText = item.distance?.let {
                val doubleValue = it.toDouble()
                // Values that would round to 1000 m switch to kilometres: 999.4 gives "999 m",
                // while 999.5 gives 0.9995 km, formatted as "1.0 km".
                if (doubleValue < 999.5) {
                    "${kotlin.math.round(doubleValue).toInt()} m"
                } else {
                    "${numberFormat.format(doubleValue / 1000.0)} km"
                }
            }
            isLoading = false
            // A new handler is built on every bind, so a recycled row's click refers to the item
            // it currently shows.
            this.setOnClickListener(StopClickHandler(this@StopListAdapter, item))
        }
    }

    inner class StopViewHolder(val binding: ItemStopBinding) : ViewHolder(binding.root)

    class DividerViewHolder(val binding: ItemSimpleDividerBinding) : ViewHolder(binding.root)

    class NoResultViewHolder(binding: View) : ViewHolder(binding)

}
