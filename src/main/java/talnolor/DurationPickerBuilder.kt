/*
 * Builds a duration dialog around a NumberPicker. The fields set before build() give the title,
 * the picker range and the start value. The OK button hands the picker's current value to
 * onValueSelectedListener, and Cancel only closes the dialog.
 */
package talnolor

import android.app.Dialog
import android.content.Context
import android.widget.NumberPicker
import androidx.appcompat.app.AlertDialog

/** A dialog picking a duration in minutes, from 0 to [max], starting at [minute]. */
class DurationPickerBuilder {
    var title: String? = null
    var minute: Int = 0
    var max: Int = 5999
    var onValueSelectedListener: ((Int) -> Unit)? = null

    fun build(context: Context): Dialog {
        val picker = NumberPicker(context).apply {
            minValue = 0
            maxValue = max
            // A start value outside 0..max is clamped, so minute 7000 with max 5999 opens the
            // picker at 5999.
            value = minute.coerceIn(0, max)
        }
        return AlertDialog.Builder(context)
            .setTitle(title)
            .setView(picker)
            .setPositiveButton(android.R.string.ok) { _, _ -> onValueSelectedListener?.invoke(picker.value) }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }
}
