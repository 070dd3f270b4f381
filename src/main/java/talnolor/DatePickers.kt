package talnolor

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.Context
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.datetime.toJavaLocalDateTime

/* The date and time pickers of the search screens (the platform's dialogs). */

private fun DateTimeValue.millis() = toJavaLocalDateTime().atZone(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()

/** A time picker starting at [time]; the picked time goes to [listener]. */
class TimePickerLauncher(private val context: Context, private val time: LocalTime, private val listener: (LocalTime) -> Unit) {
    fun show() = TimePickerDialog(context, { _, h, m -> listener(LocalTime(h, m)) }, time.hour, time.minute, true).show()
}

/** A date picker starting at [date], between [lowerLimit] and [upperLimit]; the picked date goes to [listener]. */
class DatePickerLauncher(private val context: Context, private val date: LocalDate, private val listener: (LocalDate) -> Unit) {
    var upperLimit: DateTimeValue? = null
    var lowerLimit: DateTimeValue? = null

    fun show() = DatePickerDialog(context, { _, y, m, d -> listener(LocalDate(y, m + 1, d)) }, date.year, date.month.ordinal, date.day).also { dialog ->
        upperLimit?.let { dialog.datePicker.maxDate = it.millis() }
        lowerLimit?.let { dialog.datePicker.minDate = it.millis() }
        dialog.show()
    }
}

/** A date picker, then a time picker (when [withTime]); the picked date and time go to [listener]. */
class DateTimePickerLauncher(private val context: Context, private val value: DateTimeValue, private val withTime: Boolean, private val listener: (DateTimeValue) -> Unit) {
    var resetVisible = true
    var nowVisible = true
    var upperLimit: DateTimeValue? = null
    var lowerLimit: DateTimeValue? = null
    private var datePicker: DatePickerLauncher? = null

    fun prepare() {
        datePicker = DatePickerLauncher(context, value.date) { date ->
            if (withTime) TimePickerLauncher(context, value.time) { listener(DateTimeValue(date, it)) }.show() else listener(DateTimeValue(date, value.time))
        }
    }

    fun show() {
        datePicker!!.also { it.upperLimit = upperLimit; it.lowerLimit = lowerLimit }.show()
    }
}

/** A picked time on the tariff search's day. */
class TimePickedListener(private val fragment: TariffSearchFragment) : (LocalTime) -> Unit {
    override fun invoke(time: LocalTime) {
        val data = fragment.viewModel.dateTimeData
        data.value = DateTimeValue((data.value ?: de.talnolor.utils.DateTimeUtils.nowAsSystemDateTime()).date, time)
    }
}

class DateTimePickedListener(private val fragment: TariffSearchFragment) : (DateTimeValue) -> Unit {
    override fun invoke(value: DateTimeValue) {
        fragment.viewModel.dateTimeData.value = value
    }
}

/** A picked day, at the time of [value]. */
class DatePickedListener(private val fragment: TariffSearchFragment, private val value: DateTimeValue) : (LocalDate) -> Unit {
    override fun invoke(date: LocalDate) {
        fragment.viewModel.dateTimeData.value = DateTimeValue(date, value.time)
    }
}
