/*
 * Lists the app's library versions in a RecyclerView. The string array is read once, when the
 * adapter is built, and each row is one platform text item that shows one entry.
 */
package talnolor

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R

/** The used libraries and their versions (string array haf_library_versions), one row each. */
class LibraryVersionsAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read only here, so the rows change only when a new adapter is created.
     */
    private val versions = context.resources.getStringArray(R.array.haf_library_versions)

    /**
     * The root view of simple_list_item_1 is a TextView, which onBindViewHolder relies on when it
     * casts itemView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(android.R.layout.simple_list_item_1, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder.itemView as TextView).text = versions[position]
    }

    /**
     * One row per entry of the array; an empty array gives an empty list.
     */
    override fun getItemCount(): Int = versions.size
}
