package talnolor

import de.talnolor.data.PushAbo
import de.talnolor.data.PushEvent

/** A push abo with the push events received for it. */
abstract class AboWithEvents {
    abstract fun getAbo(): PushAbo

    abstract fun getEvents(): List<PushEvent>
}

/** [AboWithEvents] under the name its journey form (JourneyAboWithEvents) extends. */
typealias zmd = AboWithEvents
