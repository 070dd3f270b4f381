package talnolor

import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.daysUntil
import kotlinx.datetime.plus

/** The units a date is moved by, as the date pages name them. */
typealias DateUnit = DateTimeUnit

/** Date arithmetic of the date pages (DatePagerAdapter). */
object DateValueParser {
    /** [date] moved by [amount] [unit]s. */
    fun plus(date: DateValue, amount: Int, unit: DateTimeUnit.DateBased): DateValue = date.plus(amount, unit)

    /** The days from [from] to [to] (negative when [to] lies before). */
    fun daysBetween(from: DateValue, to: DateValue): Int = from.daysUntil(to)
}
