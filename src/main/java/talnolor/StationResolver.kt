package talnolor

import android.content.Context
import android.location.Location

/** Finds the station at a position by LOC_GEO_POS. */
object StationResolver {
    private const val MIN_RADIUS = 1000

    /**
     * The station nearest to [point] within the position's [accuracy] (at least 1 km), as a
     * location of [type]; without one, or when the search fails, the point itself.
     */
    suspend fun resolve(context: Context, point: GeoPoint2, type: Int, accuracy: Int?): StationLocation {
        val center = point.point ?: GeoPoint.ORIGIN
        val params = GeoPosRequestParams(LocationGeoPosSearchAreaCenter(maxOf(accuracy ?: 0, MIN_RADIUS), center), searchStation = true)
        val found = HciLocationRepository(HciConfigurationProvider.getConfiguration(context)).locationGeoPosSearch(params).getOrNull()
            ?.firstOrNull { it.type == LocationKind.STATION && it.point != null } ?: point
        val at = found.point ?: center
        val location = Location("hci").apply { latitude = at.y; longitude = at.x }
        return StationLocation(type, found.name, found.name, found.parent?.name, location)
    }
}
