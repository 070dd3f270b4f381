package talnolor

/** The app's date and time without a zone (kotlinx-datetime). */
typealias DateTimeValue = kotlinx.datetime.LocalDateTime
