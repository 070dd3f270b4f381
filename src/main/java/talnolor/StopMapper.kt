package talnolor

/** Turns a stop seen by the tracking into the SDK's Stop. */
object StopMapper {
    /** Null when the stop has neither a name nor a global id, even after the fallbacks. */
    fun toStop(info: LocationEvent.StopInfo): Stop? {
        val name = info.name ?: info.fallbackName ?: return null
        val globalId = info.globalId ?: info.fallbackGlobalId ?: return null
        return Stop(name, globalId, info.distance, info.coordinate?.x, info.coordinate?.y)
    }

    /** A stop of a one-field search's [resultSet] as a location. */
    fun toGeoPoint(location: HciLocation, resultSet: ResultSet): GeoPoint2 = location.toLocation()
}
