package talnolor

import de.talnolor.maps.component.MapComponent

/** A screen that holds a map. */
interface MapHolder {
    fun mapComponent(): MapComponent
}

/** Pairs of values kept for the map. */
object MapEntries {
    /** A pair of a [first] and a [second] value, either of which may be missing. */
    data class Entry(val first: Any?, val second: Any?)
}
