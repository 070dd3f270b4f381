package de.talnolor.data.history

import talnolor.GeoPoint2

/**
 * A location as the history keeps it: with the [alias] the user gave it and, for a quick access
 * favourite, the time it became one.
 */
class SmartLocation @JvmOverloads constructor(
    override val location: GeoPoint2,
    override val alias: String? = null,
    override val quickAccessTimestamp: Long? = null,
) : SmartLocationCandidate {
    override fun toSmartLocation(): SmartLocation = this
}
