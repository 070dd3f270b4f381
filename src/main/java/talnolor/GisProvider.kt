package talnolor

/**
 * The GIS data of the location tracking: the stops of the network (with their products and
 * tariff areas) and the version of the data. The notification rules of a configuration are built
 * with it; check-in and check-out look their stop up in it.
 */
class GisProvider(val stops: List<LocationEvent.StopInfo> = emptyList(), val dataVersion: DataVersion = DataVersion("0")) {
    /** The stops within [radius] metres of [coordinate], nearest first, with their distance. */
    fun stopsNear(coordinate: Coordinate, radius: Double = 500.0): List<LocationEvent.StopInfo> =
        stops.mapNotNull { stop -> stop.coordinate?.let { stop.copy(distance = it.distanceTo(coordinate)) } }
            .filter { it.distance!! <= radius }
            .sortedBy { it.distance }
}
