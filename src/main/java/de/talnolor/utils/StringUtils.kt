package de.talnolor.utils

import android.content.Context
import talnolor.JourneyTimeEntry

object StringUtils {

    /** "HH:mm" of [time], with [withDayOffset] "+N" for a later day; empty without a time. */
    fun getStopTime(context: Context, time: JourneyTimeEntry?, withDayOffset: Boolean): String {
        if (time == null) return ""
        val text = DateTimeFormatter.getTimeString(time.timeOfDay.time, context)
        return if (withDayOffset && time.dayOffset > 0) "$text +${time.dayOffset}" else text
    }

    /** [getStopTime] as a text that needs no context to be made. */
    fun getStopTimeText(time: JourneyTimeEntry, withDayOffset: Boolean): Text {
        val text = "%02d:%02d".format(time.time.hour, time.time.minute)
        return Text.FromString(if (withDayOffset && time.dayOffset > 0) "$text +${time.dayOffset}" else text)
    }
}

/** True only for true; null is false. */
fun Boolean?.isItTrue() = this == true
