package talnolor

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.CancellationSignal
import androidx.core.location.LocationManagerCompat
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import net.belteria.tracking.beacons.Beacon

/** The check-in's errors carried through a failed Result ([NearbyStopsLoader]). */
internal typealias ControllerException = ErrorException

/** A point of the GIS data (latitude, longitude). */
typealias GeoCoordinates = GeoPoint

fun Coordinate.toGeoCoordinates(): GeoCoordinates = toGeoPoint()

fun GeoCoordinates.toCoordinate(): Coordinate = Coordinate(x, y)

/** The GIS data that [NearbyStopsLoader] looks stops up in: the stops of [gisProvider] and the stops' beacons. */
class Backend(gisProvider: GisProvider, beacons: List<Beacon> = emptyList()) {
    private val repository = StopRepository(GisStopFinder(gisProvider), BleStopIndex(beacons))

    fun stopRepository() = repository
}

class StopRepository(private val finder: GisStopFinder, private val bleIndex: BleStopIndex) {
    fun stopFinder() = finder

    fun bleStopIndex() = bleIndex
}

/** Finds the stops of [gisProvider] (the shipped GIS stops) by position or by id; results with their distances in metres. */
class GisStopFinder(private val gisProvider: GisProvider) {
    /** The stops within [radius] metres of [center], nearest first. */
    fun collectWithinRadius(center: GeoCoordinates, radius: Double): StopSearchResult =
        result(gisProvider.stopsNear(center.toCoordinate(), radius))

    /** The stop whose global id (or name) is [name], the one nearest [position] first. */
    fun findStop(name: String, position: GeoCoordinates): StopSearchResult =
        result(gisProvider.stops.filter { it.globalId == name || it.name == name }.mapNotNull { stop ->
            stop.coordinate?.let { stop.copy(distance = it.distanceTo(position.toCoordinate())) }
        }.sortedBy { it.distance })

    /** The stops within 500 m of [position] (where a beacon of stop [name] was heard), nearest first. */
    fun findNearbyFrom(name: String, position: GeoCoordinates): StopSearchResult = collectWithinRadius(position, 500.0)

    private fun result(stops: List<LocationEvent.StopInfo>): StopSearchResult {
        val found = stops.filter { (it.globalId ?: it.id) != null && it.name != null && it.coordinate != null }
        return StopSearchResult(found.map { stop ->
            val point = stop.coordinate!!.toGeoPoint()
            StopLocation(stop.globalId ?: stop.id!!, stop.name!!, 0, false, point, emptyList(), emptyList(), BoundingBox(point, point))
        }, found.map { listOf(it.distance ?: 0.0) })
    }
}

/** Where a heard beacon stands: the stop it marks ([name], its global id) and its [position]. */
data class PgLocation(val name: String, val position: GeoCoordinates)

/** The stops' beacons of the GIS data, looked up by what a beacon scan heard. */
class BleStopIndex(private val beacons: List<Beacon>) {
    /** The beacons' UUIDs, sorted: what a scan listens for. */
    val sortedItemsLazy: Lazy<List<String>> = lazy { beacons.map { it.uuid }.distinct().sorted() }

    /** The locations of the known beacons among [items] (uuid, major = interval, minor = offset), nearest beacon first; null when none is known. */
    fun findPgLocation(items: List<ScanResultItem>): List<PgLocation>? =
        items.sortedBy { it.beacon.distance }.mapNotNull { item ->
            beacons.firstOrNull { it.uuid.equals(item.beacon.uuid, ignoreCase = true) && it.interval == item.beacon.major && it.offset == item.beacon.minor }
        }.map { PgLocation(it.globalId, it.coord) }.distinct().ifEmpty { null }
}

/** Maps the stops that [StopFinder] finds into the tracking's and the SDK's stops. */
object StopMappers {
    fun toLocation(stop: StopLocation) =
        LocationEvent.StopInfo(id = stop.id, globalId = stop.id, name = stop.name, coordinate = stop.location.toCoordinate())

    fun toStop(stop: LocationEvent.StopInfo): Stop? = StopMapper.toStop(stop)
}

/** A position fix of the device. */
class CurrentLocation(val coordinates: Coordinate, val accuracy: Float, val isMockedLocation: Boolean) {
    override fun toString() = "CurrentLocation(${coordinates.x}, ${coordinates.y}, accuracy=$accuracy, mock=$isMockedLocation)"
}

object GeoPositionUtils {
    /** The device's current GPS position (the location permission is granted); null when there is none. */
    suspend fun fetchCurrentLocation(context: Context): CurrentLocation? {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        val location = suspendCancellableCoroutine<Location?> { continuation ->
            val signal = CancellationSignal()
            continuation.invokeOnCancellation { signal.cancel() }
            @Suppress("MissingPermission")
            LocationManagerCompat.getCurrentLocation(manager, LocationManager.GPS_PROVIDER, signal, Runnable::run) { continuation.resume(it) }
        } ?: return null
        return CurrentLocation(Coordinate(location.latitude, location.longitude), location.accuracy, location.isMock)
    }
}

/** Mock positions count only for the backends whose hosts system property cibo.mockLocationHosts names (comma-separated; none by default). */
object MockLocationPolicy {
    fun isAllowed(baseUrl: String): Boolean {
        val host = runCatching { java.net.URI(baseUrl).host }.getOrNull() ?: return false
        return System.getProperty("cibo.mockLocationHosts").orEmpty().split(',').any { it.trim() == host }
    }
}
