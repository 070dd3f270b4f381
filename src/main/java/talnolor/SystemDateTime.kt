package talnolor

import kotlinx.datetime.toJavaLocalDateTime

/** A date and time of the device's clock. */
typealias SystemDateTime = DateTimeValue

fun DateTimeValue.time() = time

fun DateTimeValue.date() = date

fun DateTimeValue.getTime() = time

fun DateTimeValue.getDate() = date

/** The date and time written with a java.time pattern, e.g. "dd.MM.yyyy". */
fun DateTimeValue.format(pattern: String): String = toJavaLocalDateTime().format(java.time.format.DateTimeFormatter.ofPattern(pattern))
