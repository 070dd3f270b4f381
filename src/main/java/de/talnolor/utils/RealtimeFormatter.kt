package de.talnolor.utils

import android.content.Context
import de.talnolor.android.R
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import talnolor.DateValue
import talnolor.JourneyTimes
import talnolor.StationStopInfo

/** A colour of a realtime display, as ARGB. */
class RealtimeColor(val argb: Int)

/** Realtime figures of a stop: the delay in minutes and its colour. */
class RealtimeFormatter(private val context: Context) : RealtimeFormatterBase() {

    /** Realtime less scheduled time of the departure (else arrival) on [date], in minutes; null without both. */
    fun getDelayMinutes(info: StationStopInfo, date: DateValue, departure: Boolean): Int? {
        val realtime = (if (departure) info.realtimeDeparture else info.realtimeArrival) ?: return null
        val scheduled = (if (departure) info.scheduledDeparture else info.scheduledArrival) ?: return null
        val zone = TimeZone.currentSystemDefault()
        return (JourneyTimes.withTime(date, realtime).toInstant(zone) - JourneyTimes.withTime(date, scheduled).toInstant(zone)).inWholeMinutes.toInt()
    }

    /** Late (more than [ON_TIME_MINUTES] minutes) in the delay colour, else in the on-time colour; [screen] names the display. */
    fun getDelayColor(delayInfo: String?, delay: Int, screen: String): RealtimeColor =
        RealtimeColor(context.getColor(if (delay > ON_TIME_MINUTES) R.color.haf_rt_delay else R.color.haf_rt_ontime))

    private companion object {
        const val ON_TIME_MINUTES = 0
    }
}
