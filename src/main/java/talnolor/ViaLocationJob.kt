package talnolor

/** Takes a location picked as via: [resolve] sets it at a slot of the request, [reject] tells the user that it can't be one. */
interface LocationRequest {
    suspend fun resolve(location: GeoPoint2, index: Int)

    fun reject(location: GeoPoint2)
}

/** Usage tracking of the trip planner. */
fun interface Tracker {
    fun trackEvent(name: String, params: Map<String, String>)

    /** Tracks [name] with the parameters that [params] puts. */
    fun track(name: String, params: (MutableMap<String, String>) -> Unit) = trackEvent(name, HashMap<String, String>().also(params))
}

/**
 * Puts [location] at via slot [index] through [resolver], and tracks it; a location not allowed as
 * via ([valid] false) or one without a free slot (no [index]) is rejected.
 */
class ViaLocationJob(
    private val resolver: LocationRequest,
    private val valid: Boolean,
    private val tracker: Tracker,
    private val location: GeoPoint2,
    private val index: Int?,
) {
    suspend operator fun invoke() {
        if (!valid || index == null) {
            resolver.reject(location)
            return
        }
        resolver.resolve(location, index)
        tracker.trackEvent("tripplanner-via-selected", mapOf("type" to "via" + (index + 1)))
    }
}
