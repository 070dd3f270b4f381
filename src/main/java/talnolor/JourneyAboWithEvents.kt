/*
 * Pairs a JourneyPushAbo with its list of PushEvents and gives the pair value semantics, so
 * equality, hash and text all come from both fields.
 */
package talnolor

import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushEvent

class JourneyAboWithEvents(private val abo: JourneyPushAbo, private val events: ArrayList<PushEvent>) :
    zmd() {

    override fun getAbo() = abo
    override fun getEvents() = events

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JourneyAboWithEvents) return false

        if (abo != other.abo) return false
        if (events != other.events) return false

        return true
    }

    /**
     * Hashes combine abo and events with the usual 31 multiplier. Adding to the events list later
     * changes the hash.
     */
    override fun hashCode(): Int {
        var result = abo.hashCode()
        result = 31 * result + events.hashCode()
        return result
    }

    override fun toString() =
        "JourneyAboWithEvents(abo=$abo, events=$events)"

}
