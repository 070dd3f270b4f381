package talnolor

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.LocalTime
import kotlinx.datetime.plus

/** A calendar date. */
typealias DateValue = kotlinx.datetime.LocalDate

/** How days are added to a date. */
enum class DateMode { DEFAULT }

fun DateValue.plus(days: Int, @Suppress("UNUSED_PARAMETER") mode: DateMode): DateValue = plus(days, DateTimeUnit.DAY)

/** A time of day. */
class TimeValue(hour: Int, minute: Int) {
    val time = LocalTime(hour, minute)

    override fun toString(): String = time.toString()

    companion object {
        fun parse(text: String): TimeValue = LocalTime.parse(text).let { TimeValue(it.hour, it.minute) }
    }
}

fun DateTimeValue(date: DateValue, time: TimeValue): DateTimeValue = DateTimeValue(date, time.time)

/** A time within a journey: the day after the journey's start and the time of day. */
class JourneyTimeEntry(val dayOffset: Int, val timeOfDay: TimeValue) {
    /** The time of day, as a clock time. */
    val time get() = timeOfDay.time
}
