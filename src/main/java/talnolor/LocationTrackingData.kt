package talnolor

import java.time.Instant
import kotlin.time.Duration

/** The transport modes that location tracking detected, with the time of each (kept in this process). */
object LocationTrackingData {
    private val transportModes = mutableListOf<Pair<Instant, String>>()

    fun addTransportModeEvent(time: Instant, mode: String) = synchronized(transportModes) { transportModes += time to mode }

    /** The events of the last [timespan], oldest first: time -> transport mode. */
    fun loadTransportModesEventsSince(timespan: Duration): Map<String, String> {
        val since = Instant.now().minusMillis(timespan.inWholeMilliseconds)
        return synchronized(transportModes) { transportModes.filter { it.first >= since }.associate { it.first.toString() to it.second } }
    }
}
