/*
 * Shows the network maps as a flat RecyclerView list of plain TextViews. Each row's view type
 * comes from its position: 2 for the placeholder row of an empty list, 1 for a position in
 * headerPositions, else 0. Callers fill items and headerPositions so that each header's index
 * points at its entry in items, then notify the adapter. A full notifyDataSetChanged also runs
 * onUpdated.
 */
package talnolor

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.model.NetworkMap
import java.util.LinkedList

/**
 * The network maps list: the group headers (view type 1) at [headerPositions] and the plans of
 * [items]; a tapped plan opens its file. Without items it shows its [placeholder] line.
 */
class NotifyDataChangedJob(context: Context?, val groupPrefix: String?, val showGroupKey: Boolean) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * checkNotNull throws IllegalStateException when no context is given, so the adapter can't be
     * built without one.
     */
    val context: Context = checkNotNull(context)

    var items: MutableList<Any> = LinkedList()
    var headerPositions: MutableList<Int> = LinkedList()

    /** Runs after each change of the list. */
    var onUpdated: (() -> Unit)? = null
    var placeholder: Any? = null
    var errorHandler: DownloadErrorHandler? = null

    init {
        // Only onChanged is overridden, so only notifyDataSetChanged runs onUpdated; item-range
        // notifications leave it uncalled.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                onUpdated?.invoke()
            }
        })
    }

    /**
     * Example: empty items with a placeholder give 1 row, empty items without one give 0 rows, and
     * 5 items give 5 rows.
     */
    override fun getItemCount(): Int = if (items.isEmpty() && placeholder != null) 1 else items.size

    override fun getItemViewType(position: Int): Int = when {
        items.isEmpty() -> 2
        // A linear search of the list on each call.
        position in headerPositions -> 1
        else -> 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = TextView(parent.context).apply {
            val padding = (16 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, padding)
            // Only header rows are bold; all rows get the same 16 dp padding scaled by screen
            // density.
            if (viewType == 1) setTypeface(typeface, android.graphics.Typeface.BOLD)
        }
        return object : RecyclerView.ViewHolder(view) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView as TextView
        // The placeholder row shows the fixed empty-list text and has no click handling.
        if (items.isEmpty()) {
            view.setText(R.string.haf_network_maps_empty)
            return
        }
        when (val item = items[position]) {
            is NetworkMap -> {
                view.text = item.name
                // The URL is parsed only when the row is tapped.
                view.setOnClickListener { it.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.url))) }
            }
            else -> {
                view.text = item.toString()
                // Plans and other non-header items share view type 0, so a reused holder would
                // keep a previous plan's listener unless it is cleared here.
                view.setOnClickListener(null)
            }
        }
    }
}
