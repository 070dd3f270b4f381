package de.talnolor.utils

import de.talnolor.android.R
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import talnolor.DateValue
import talnolor.JourneyTimes
import talnolor.StopEvent

/** Realtime texts of a [StopEvent]: its delay, the read-out description of its time. */
abstract class RealtimeFormatterBase {

    /** Realtime less planned time of the arrival (else departure) on [date], in minutes; null without both. */
    fun getDelayMinutes(stop: StopEvent, date: DateValue, arrival: Boolean): Int? {
        val planned = (if (arrival) stop.arrivalTime else stop.departureTime) ?: return null
        val realtime = (if (arrival) stop.arrivalRealTime else stop.departureRealTime) ?: return null
        val zone = TimeZone.currentSystemDefault()
        return (JourneyTimes.withTime(date, realtime).toInstant(zone) - JourneyTimes.withTime(date, planned).toInstant(zone)).inWholeMinutes.toInt()
    }

    /** "Arrival 10:40", with the expected time when a realtime time is known ("..., expected 10:45"). */
    fun getTimeDescriptionText(stop: StopEvent, date: DateValue, arrival: Boolean): Text {
        val planned = if (arrival) stop.arrivalTime else stop.departureTime
        val realtime = if (arrival) stop.arrivalRealTime else stop.departureRealTime
        val plannedText = (planned ?: realtime)?.timeOfDay.toString()
        return if (planned != null && realtime != null) {
            Text.FromResource(if (arrival) R.string.haf_journey_details_arrival_rt else R.string.haf_journey_details_departure_rt, plannedText, realtime.timeOfDay.toString())
        } else {
            Text.FromResource(if (arrival) R.string.haf_journey_details_arrival else R.string.haf_journey_details_departure, plannedText)
        }
    }

    /** A reported delay ([reported]) late by minutes as "N min late", any other as "+N" or "-N". */
    fun getDelayAsText(delayMinutes: Int, reported: Boolean): Text =
        if (reported && delayMinutes > 0) Text.FromResource(R.string.haf_journey_details_delay, delayMinutes)
        else Text.FromString(if (delayMinutes < 0) "$delayMinutes" else "+$delayMinutes")
}
