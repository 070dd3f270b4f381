/*
 * Opens one of three pickers on click, chosen from the fragment's filter. A time-only picker opens
 * when time is selectable and the date is fixed. A date-time picker with its reset and now buttons
 * hidden opens when only time is selectable. Otherwise a date picker opens. Each picker gets a
 * listener bound to the fragment.
 */
package talnolor

import android.content.Context
import android.view.View
import de.talnolor.utils.DateTimeUtils

class DateTimeClickListener(
    val fragment: TariffSearchFragment
) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Falls back to the current date-time when the view model holds no value yet.
        val value: SystemDateTime = fragment.viewModel.dateTimeData.value ?: DateTimeUtils.nowAsSystemDateTime()

        val filter: TimePickerFilterSettings = fragment.filter
        val timeSelectable = filter.timeSelectable

        // This check must come before the plain timeSelectable branch, which would otherwise also
        // catch the fixed-date case.
        if (timeSelectable && filter.dateFixed) {
            val context: Context = fragment.requireContext()
            TimePickerLauncher(context, value.getTime(), TimePickedListener(fragment)).show()
        } else if (timeSelectable) {
            val context: Context = fragment.requireContext()
            val picker = DateTimePickerLauncher(context, value, true, DateTimePickedListener(fragment))
            picker.resetVisible = false
            picker.nowVisible = false
            picker.prepare()
            val settings = fragment.filter
            picker.upperLimit = settings.upperLimit
            picker.lowerLimit = settings.lowerLimit
            picker.show()
        } else {
            val context: Context = fragment.requireContext()
            val dateValue = value.getDate()
            // The listener receives the full date-time value, not only the date passed to the
            // picker.
            val picker = DatePickerLauncher(context, dateValue, DatePickedListener(fragment, value))
            val settings = fragment.filter
            picker.upperLimit = settings.upperLimit
            picker.lowerLimit = settings.lowerLimit
            picker.show()
        }
    }
}
