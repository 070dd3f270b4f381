package de.talnolor.ui.view

import android.content.Context
import android.view.LayoutInflater
import android.widget.NumberPicker
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import de.talnolor.android.R
import talnolor.AppPreferences
import talnolor.PartialSearchDialogListener

/**
 * The product line of one section of a connection. A long click opens the partial search dialog:
 * earlier or later, by one of [timeOptions] (the default one, or the picked one with the setting
 * PARTIAL_SEARCH_TIMECHOOSER); its search goes to [partialSearchListener].
 */
class ProductLineView(context: Context) : TextView(context) {

    /** The offsets in minutes that a partial search may move a section by. */
    class TimeOptions(val values: List<Int>, val defaultIndex: Int)

    /** Receives the partial searches of this line. */
    interface PartialSearchListener

    var timeOptions = DEFAULT_TIME_OPTIONS

    var partialSearchListener: PartialSearchListener? = null

    init {
        setOnLongClickListener {
            partialSearchListener?.let { showPartialSearchDialog() }
            partialSearchListener != null
        }
    }

    private fun showPartialSearchDialog() {
        val view = LayoutInflater.from(context).inflate(R.layout.haf_dialog_partial_search, null)
        view.requireViewById<NumberPicker>(R.id.picker_ps_time).apply {
            minValue = 0
            maxValue = timeOptions.values.size - 1
            displayedValues = timeOptions.values.map { context.getString(R.string.haf_partial_search_minutes, it) }.toTypedArray()
            value = timeOptions.defaultIndex
            visibility = if (AppPreferences.settings.getBoolean("PARTIAL_SEARCH_TIMECHOOSER", false)) VISIBLE else GONE
        }
        AlertDialog.Builder(context)
            .setTitle(R.string.haf_partial_search)
            .setView(view)
            .setPositiveButton(R.string.haf_search, PartialSearchDialogListener(this, view))
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    companion object {
        /** 15 min to 4 h, 1 h unless another is picked. */
        val DEFAULT_TIME_OPTIONS = TimeOptions(listOf(15, 30, 60, 120, 240), 2)
    }
}
