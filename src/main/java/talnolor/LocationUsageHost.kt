package talnolor

import java.util.function.Consumer

/** Hears that a location was used ([onUsage] with the kind of use and the location). */
fun interface UsageListener {
    fun onUsage(kind: Int, location: GeoPoint2?)
}

/** Hands each used location to [target]. */
open class LocationUsageHost(@JvmField val target: Consumer<GeoPoint2>)
