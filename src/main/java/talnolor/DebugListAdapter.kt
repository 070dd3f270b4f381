package talnolor

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import android.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.CopyOnWriteArrayList

/** A list of sections whose entries are rows; a nested section's rows follow in place. */
open class SectionedAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /** An entry of a section: one row, or (a section) its own rows. */
    interface Item {
        fun createView(context: Context): View

        fun bind(view: View) {}
    }

    /** Entries in order; entries may be added while the list shows (e.g. loaded in the background). */
    open class Section {
        val items: MutableList<Any> = CopyOnWriteArrayList()

        fun add(item: Item) = items.add(item)

        fun add(section: Section) = items.add(section)

        internal open fun rows(): List<Item> = items.flatMap { if (it is Section) it.rows() else listOf(it as Item) }
    }

    private val sections = mutableListOf<Section>()

    fun addSection(section: Section) {
        sections += section
        notifyDataSetChanged()
    }

    private fun rows() = sections.flatMap { it.rows() }

    override fun getItemCount() = rows().size

    override fun getItemViewType(position: Int) = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(rows()[viewType].createView(parent.context)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) = rows()[position].bind(holder.itemView)
}

/** The debug screens' list. */
class DebugListAdapter : SectionedAdapter()

/** A section that starts with its title row. */
class TitledSection(title: String) : SectionedAdapter.Section() {
    private val titleItem = TextItem(title)

    override fun rows() = listOf(titleItem) + super.rows()
}

/** A row of text. */
open class TextItem(val text: String) : SectionedAdapter.Item {
    override fun createView(context: Context): View = TextView(context).apply { text = this@TextItem.text }
}

/** A tracker with the URL it reports to. */
class TrackerUrlItem(name: String, val url: String) : TextItem("$name\n$url")

/** A switch showing [getter]'s value; a change is handed to [setter]. */
class SwitchItem(val title: String, val getter: () -> Boolean, val setter: (Context, Boolean) -> Unit) : SectionedAdapter.Item {
    override fun createView(context: Context): View = SwitchCompat(context).apply {
        text = title
        isChecked = getter()
        setOnCheckedChangeListener { view, checked -> setter(view.context, checked) }
    }
}

/** Reads a flag of the app's default preferences. */
class PrefGetter(private val context: Context, private val key: String) : () -> Boolean {
    override fun invoke() = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false)
}

/** Writes a flag of the app's default preferences. */
class PrefSetter(private val key: String) : (Context, Boolean) -> Unit {
    override fun invoke(context: Context, value: Boolean) =
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply()
}
