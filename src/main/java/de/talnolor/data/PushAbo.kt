package de.talnolor.data

import kotlinx.serialization.Serializable
import talnolor.PauseLimit
import talnolor.TimeValue

/** What the push overview and the abo screens show of a push subscription. */
typealias Abo = PushAbo

/** A push subscription as it is handed to the server (subscribe, register the device for it). */
typealias PushItem = PushAbo

/**
 * A push subscription (abo) of this device at the HCI server: [id] is the server's subscription
 * id; while [isPaused] no pushes come, until [pauseEnd] (ms) when one is set.
 */
@Serializable
sealed class PushAbo {
    abstract val id: String
    var isPaused: Boolean = false
    var pauseEnd: Long? = null
    var status: PushStatus = PushStatus.ACTIVE
    private var pauseLimit: PauseLimit? = null

    /** The end of a pause that the server grants ("today"); null when it grants none. */
    fun getPauseLimit(): PauseLimit? = pauseLimit

    fun setPauseLimit(limit: PauseLimit?) {
        pauseLimit = limit
    }

    /** The line of the push list. */
    abstract val title: String
}

/** A connection's push: the connection (ctxRecon) from [origin] to [destination], departing [departure] (ISO local date-time). */
@Serializable
class ConnectionPushAbo(override val id: String, val ctxRecon: String, val origin: String, val destination: String, val departure: String) : PushAbo() {
    override val title: String get() = "$origin – $destination"
}

/**
 * A regular push of the connections from [origin] to [destination] that depart between
 * [intervalBegin] and [intervalEnd] (times of day, HH:MM).
 */
@Serializable
class IntervalPushAbo(override val id: String, val origin: String, val destination: String, private var begin: String, private var end: String) : PushAbo() {
    override val title: String get() = "$origin – $destination"

    val intervalBegin: TimeValue get() = TimeValue.parse(begin)
    val intervalEnd: TimeValue get() = TimeValue.parse(end)

    /**
     * Moves the interval to start at [time], rounded down to [stepMinutes]; the end keeps its
     * distance but no more than [maxMinutes] after the start.
     */
    fun setIntervalBegin(time: TimeValue, maxMinutes: Int, stepMinutes: Int) {
        val old = minutes(begin)
        val length = ((minutes(end) - old + DAY) % DAY).coerceAtMost(maxMinutes)
        val start = time.time.hour * 60 + time.time.minute
        val newBegin = start - start % stepMinutes
        begin = format(newBegin)
        end = format((newBegin + length) % DAY)
    }

    private fun minutes(t: String) = TimeValue.parse(t).time.let { it.hour * 60 + it.minute }

    private fun format(m: Int) = "%02d:%02d".format(m / 60, m % 60)

    private companion object {
        const val DAY = 24 * 60
    }
}

/** A journey's push ([journeyId], shown as [name]). */
@Serializable
class JourneyPushAbo(override val id: String, val journeyId: String, val name: String) : PushAbo() {
    override val title: String get() = name
}

/** A line's push ([lineId], shown as [name]): its disruptions. */
@Serializable
class LinePushAbo(override val id: String, val lineId: String, val name: String) : PushAbo() {
    override val title: String get() = name
}

/** A push message that the server sent for an abo. */
@Serializable
class PushEvent(val aboId: String, val text: String, val time: Long)

/** The state of a subscription at the server, in the server's order. */
@Serializable
enum class PushStatus { ACTIVE, INVALID, PENDING, FAILED, PAUSED, EXPIRED, DEACTIVATED_BY_USER, NOT_MATCHING, SNOOZED_TODAY }

/** A push subscription as the push list's texts name it. */
typealias PushSubscription = PushAbo
