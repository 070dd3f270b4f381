package de.talnolor.utils

import talnolor.SystemDateTime
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.plus

/** The current date and time of the device, and date arithmetic on them. */
object DateTimeUtils {
    fun getCurrentTimeMillis(): Long = System.currentTimeMillis()


    @JvmStatic
    fun nowAsSystemDateTime(): SystemDateTime = java.time.LocalDateTime.now().withSecond(0).withNano(0).let {
        SystemDateTime(it.year, it.monthValue, it.dayOfMonth, it.hour, it.minute)
    }

    /** The current date and time of the device's zone. */
    @JvmStatic
    fun now(): SystemDateTime = nowAsSystemDateTime()

    /** [dateTime] moved by [days] days, the time of day kept. */
    @JvmStatic
    fun plusDays(dateTime: SystemDateTime, days: Int): SystemDateTime = SystemDateTime(dateTime.date.plus(days, DateTimeUnit.DAY), dateTime.time)
}

/** How a date is written: NORMAL day.month.year, SHORT day.month, DESCRIPTION as read out (weekday, day month year). */
enum class DateFormatType { NORMAL, SHORT, DESCRIPTION }

/** Dates and times as the screens show them. */
object DateTimeFormatter {

    @JvmStatic
    fun getTimeString(time: kotlinx.datetime.LocalTime, context: android.content.Context): String =
        "%02d:%02d".format(time.hour, time.minute)

    /** "HH:mm" of [time]. */
    @JvmStatic
    fun getTimeText(time: kotlinx.datetime.LocalTime): Text = Text.FromString("%02d:%02d".format(time.hour, time.minute))

    @JvmStatic
    fun getDateString(date: kotlinx.datetime.LocalDate, context: android.content.Context, type: DateFormatType = DateFormatType.NORMAL): String = when (type) {
        DateFormatType.NORMAL -> "%02d.%02d.%04d".format(date.day, date.month.ordinal + 1, date.year)
        DateFormatType.SHORT -> "%02d.%02d.".format(date.day, date.month.ordinal + 1)
        DateFormatType.DESCRIPTION -> java.time.format.DateTimeFormatter.ofPattern("EEEE, d MMMM yyyy", java.util.Locale.getDefault()).format(java.time.LocalDate.of(date.year, date.month.ordinal + 1, date.day))
    }
}
