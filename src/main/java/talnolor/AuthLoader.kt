package talnolor

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** Loads the full data of a location that a map flyout shows, from the map screen's [repository]. */
object AuthLoader {

    /** Where locations are looked up; the map screen sets it. */
    var repository: LocationRepository? = null

    /**
     * [location] as the server knows it (LOC_MATCH by its name; the match of the same name), one
     * load at a time under [lock]; with [keepPoint] a point of [location] stays. [zoom], the map's
     * zoom, does not change the lookup by name.
     */
    suspend fun load(location: GeoPoint2, lock: Mutex, zoom: Int?, keepPoint: Boolean): Result<GeoPoint2> = lock.withLock {
        val repository = repository ?: return Result.success(location)
        repository.details(location).map { match ->
            if (keepPoint && location.point != null) GeoPoint2(match.name, match.type ?: location.type, location.point, match.parent) else match
        }
    }
}

/** [location] as this repository finds it by its name (LOC_MATCH): the match of the same name. */
private suspend fun LocationRepository.details(location: GeoPoint2): Result<GeoPoint2> =
    locationMatchSearch(LocationMatchRequest(location.name)).mapCatching { found -> found.first { it.name.equals(location.name, ignoreCase = true) } }

/** This location's full data from the HCI server that [host] is set to. */
suspend fun GeoPoint2.requestLocationDetails(host: LocationRequest2): Result<GeoPoint2> =
    HciLocationRepository(HciConfigurationProvider.getConfiguration(host)).details(this)
