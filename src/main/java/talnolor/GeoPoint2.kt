package talnolor

/**
 * A location the user can search from, to or via: its [name], its [type] when known and its
 * coordinates [point] when known; [parent] is the location it belongs to (a station's main station);
 * [infoTexts] its texts by code (TE its phone number, PRICING_DESCRIPTION its prices).
 */
open class GeoPoint2(val name: String, val type: LocationKind? = null, val point: GeoPoint? = null, val parent: GeoPoint2? = null, val infoTexts: Map<String, String> = emptyMap()) : Location {

    /** A location named [name] at [location]. */
    constructor(name: String, type: LocationKind?, location: UsageLocation) : this(name, type, GeoPoint(location.longitude, location.latitude))

    /** The coordinate at [latitude], [longitude], named by them. */
    constructor(latitude: Double, longitude: Double) : this("%.5f, %.5f".format(java.util.Locale.ROOT, latitude, longitude), LocationKind.COORDINATE, GeoPoint(longitude, latitude))

    /** What the location is, as [type]. */
    val kind: LocationKind? get() = type

    override fun info() = LocationInfo(kind)

    /** Whether a request can be made for it: it has a name. */
    val isValid: Boolean get() = name.isNotBlank()

    /** The current position stands for wherever the user is, not for a place of its own. */
    val isTemporary: Boolean get() = type == LocationKind.CURRENT_POS

    /** Where a quick walk to the location leads: its point. */
    val quickWalkOrigin: GeoPoint? = point

    /** Whether a quick walk to it is offered: it has a point and is a place of its own. */
    val enabled: Boolean = point != null && type != LocationKind.CURRENT_POS

    /** The tables of texts the location has (opening hours and the like), shown in its details. */
    var dataGrids: List<DataGrid> = emptyList()

    /** The location this one was made from (a position resolved to an address), when it was. */
    var original: GeoPoint2? = null

    /** Its point in millionths of a degree, as usage reports carry it. */
    @JvmField
    val usageLocation: UsageLocation? = point?.let { UsageLocation(Math.round(it.y * 1e6).toInt(), Math.round(it.x * 1e6).toInt()) }
}

/** What a location is. */
enum class LocationKind { STATION, ADDRESS, POI, CURRENT_POS, COORDINATE, DUMMY }

/** A place of the app's searches: what it is ([info]). */
interface Location {
    fun info(): LocationInfo
}

/** What a location is: its [kind] (DUMMY: a placeholder entry, no place). */
class LocationInfo(val kind: LocationKind?)
