package talnolor

/** A date and time of the device's clock. */
typealias SystemDateTime = DateTimeValue

fun DateTimeValue.time() = time

fun DateTimeValue.date() = date

fun DateTimeValue.getTime() = time

fun DateTimeValue.getDate() = date
