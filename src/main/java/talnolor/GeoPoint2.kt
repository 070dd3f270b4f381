package talnolor

/**
 * A location the user can search from, to or via: its [name], its [type] when known and its
 * coordinates [point] when known; [parent] is the location it belongs to (a station's main station).
 */
open class GeoPoint2(val name: String, val type: LocationKind? = null, val point: GeoPoint? = null, val parent: GeoPoint2? = null)

/** What a location is. */
enum class LocationKind { STATION, ADDRESS, POI, CURRENT_POS }
