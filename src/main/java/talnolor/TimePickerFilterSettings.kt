package talnolor

/** What a date/time picker of a search offers: a time, a fixed day, and the earliest and latest pick. */
interface TimePickerFilterSettings {
    val timeSelectable: Boolean
    val dateFixed: Boolean
    val upperLimit: DateTimeValue?
    val lowerLimit: DateTimeValue?
}
