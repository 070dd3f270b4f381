/*
 * Measures great-circle distances in metres from a position to GeoJSON-style geometries, and
 * builds map camera updates. distanceToGeometry dispatches on the geometry type and reduces each
 * part to points or polylines. distanceToPolyline projects the position onto each segment in plain
 * longitude/latitude space, then measures to that nearest point with haversineDistance.
 * Coordinates are read with index 0 as longitude and index 1 as latitude.
 */
package talnolor

import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory

import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

object DistanceUtils {

    /**
     * Returns the smallest distance over all paths, such as the rings of a polygon; an empty list
     * makes minOf throw NoSuchElementException.
     */
    fun minDistanceToPaths(coordinates: List<List<LngLat>>, position: LngLat): Double {
        return coordinates.minOf { distanceToPolyline(it, position) }
    }

    /**
     * Multi-part types and collections take the minimum over their parts, and collections recurse;
     * any other geometry type throws UnknownPayloadException.
     */
    fun distanceToGeometry(geometry: Geometry, position: LngLat): Double {
        return when (geometry) {
            is Polygon -> minDistanceToPaths(geometry.coordinates, position)
            is MultiPolygonGeoJson -> geometry.coordinates.minOf { minDistanceToPaths(it, position) }
            is GeometryCollection -> geometry.geometries.minOf { distanceToGeometry(it, position) }
            is GeoJsonPoint -> haversineDistance(geometry.coordinates, position)
            is LineString2 -> distanceToPolyline(geometry.coordinates, position)
            is MultiLineStringGeometry -> geometry.coordinates.minOf { distanceToPolyline(it, position) }
            is MultiPointGeometry -> geometry.coordinates.minOf { haversineDistance(it, position) }
            else -> throw UnknownPayloadException()
        }
    }

    /**
     * Fewer than two coordinates leave the loop empty and return Double.MAX_VALUE. Per segment, t
     * is the clamped projection factor. Start (0,0), end (2,0) and position (1,1) give u=4, t=0.5
     * and nearest point (1,0). Position (3,0) gives 1.5, which is clamped to 1, the end point.
     */
    fun distanceToPolyline(coordinates: List<LngLat>, position: LngLat): Double {
        val pathBounded = coordinates.size - 1
        var distance = Double.MAX_VALUE

        for (i in 0 until pathBounded) {
            val start = coordinates[i]
            val end = coordinates[i + 1]

            val iX = end.coordinates[0] - start.coordinates[0]
            val iY = end.coordinates[1] - start.coordinates[1]

            val u = iX * iX + iY * iY

            // A zero-length segment (a repeated point) would divide by zero, so the distance to
            // its start point is used directly.
            val localDistance = if (u == 0.0) {
                haversineDistance(start, position)
            } else {

                val offsetX = position.coordinates[0] - start.coordinates[0]
                val offsetY = position.coordinates[1] - start.coordinates[1]

                val t = max(0.0, min(1.0, (offsetX * iX + offsetY * iY) / u))

                val locationX = start.coordinates[0] + t * (end.coordinates[0] - start.coordinates[0])
                val locationY = start.coordinates[1] + t * (end.coordinates[1] - start.coordinates[1])

                haversineDistance(LngLat(locationX, locationY), position)
            }

            if (localDistance < distance) {
                distance = localDistance
            }
        }
        return distance
    }

    // haversine formula in its cosine form; 12742 km is the Earth's diameter
    fun haversineDistance(start: LngLat, end: LngLat): Double {
        // Each (1 - cos x)/2 term equals sin²(x/2), and the final factor of 1000 turns kilometres
        // into metres.
        val cosDeltaLatitude = cos((end.coordinates[1] - start.coordinates[1]) * 0.017453292519943295)
        val cosLatitudes = cos(end.coordinates[1] * 0.017453292519943295) * cos(start.coordinates[1] * 0.017453292519943295)
        val a = (1 - cos((end.coordinates[0] - start.coordinates[0]) * 0.017453292519943295)) * cosLatitudes / 2 + (0.5 - cosDeltaLatitude / 2)
        return asin(sqrt(a)) * 12742 * 1000
    }

    /**
     * Creates a CameraUpdate representing a camera position (the maps library's factory does it).
     * @param cameraPosition - Location and zoom
     * @return a CameraUpdate
     */
    fun newCameraPosition(cameraPosition: CameraPosition?): CameraUpdate? =
        CameraUpdateFactory.newCameraPosition(requireNotNull(cameraPosition))

    /**
     * As in newCameraPosition, a null argument makes requireNotNull throw
     * IllegalArgumentException; padding is passed to the factory unchanged.
     */
    fun newLatLngBounds(cameraBounds: LatLngBounds?, padding: Int): CameraUpdate? =
        CameraUpdateFactory.newLatLngBounds(requireNotNull(cameraBounds), padding)
}
