package talnolor

/** Holds the tracker that the sharing (SPF) usage events go to. */
fun interface TrackerHolder {
    fun getTracker(): Tracker
}

/** Puts a tracked event's parameters: kind 1 the coordinates ([TrackingCoordinates]) where a usage ended. */
class TrackingParamsLambda(private val kind: Int, private val value: Any?) : (MutableMap<String, String>) -> Unit {
    override fun invoke(params: MutableMap<String, String>) {
        if (kind == 1) {
            val coordinates = value as TrackingCoordinates
            coordinates.latitude?.let { params["lat"] = it.toString() }
            coordinates.longitude?.let { params["lon"] = it.toString() }
        }
    }
}
