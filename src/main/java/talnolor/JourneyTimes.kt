package talnolor

object JourneyTimes {
    // Sort key in the form DDHHMM (day offset, hour, minute); -1 without an entry
    fun sortKey(journeyTime: JourneyTimeEntry?): Int {
        // Example: day offset 1 at 14:05 gives 10000 + 1400 + 5 = 11405.
        return journeyTime?.run {
            (dayOffset * 10000) + (timeOfDay.time.hour * 100) + timeOfDay.time.minute
        } ?: 0xffffffff.toInt()
    }
    
    /**
     * Without an entry the result is midnight of the given date.
     */
    fun withTime(dateValue: DateValue, journeyTime: JourneyTimeEntry?): DateTimeValue {
        return journeyTime?.run {
            DateTimeValue(dateValue.plus((dayOffset).toInt(), DateMode.DEFAULT), timeOfDay)
        } ?: DateTimeValue(dateValue, TimeValue(0, 0))
    }
}
