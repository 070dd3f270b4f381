package talnolor

import android.content.Context
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/** A location listed in a marker cluster's flyout, by its name; [clickable] when a tap picks it. */
class LocationFlyoutItem(val location: GeoPoint2, context: Context, val clickable: Boolean) {
    val text: String = location.name
}

/** The flyout of a marker cluster: its [locations] and the list [adapter] that shows them. */
class ClusterFlyoutState(@JvmField val locations: List<GeoPoint2>) {
    @JvmField
    val adapter = Adapter()

    class Adapter : ListAdapter<LocationFlyoutItem, RecyclerView.ViewHolder>(object : DiffUtil.ItemCallback<LocationFlyoutItem>() {
        override fun areItemsTheSame(oldItem: LocationFlyoutItem, newItem: LocationFlyoutItem) = oldItem.location == newItem.location
        override fun areContentsTheSame(oldItem: LocationFlyoutItem, newItem: LocationFlyoutItem) = oldItem.text == newItem.text
    }) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = object : RecyclerView.ViewHolder(TextView(parent.context)) {}

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as TextView).text = getItem(position).text
            holder.itemView.isClickable = getItem(position).clickable
        }
    }
}
