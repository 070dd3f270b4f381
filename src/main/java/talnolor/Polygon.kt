/*
 * Stores a polygon as an ordered point list and tests point membership: a lazily built bounding
 * box rejects far points, then consecutive point pairs are scanned, returning early on a vertex or
 * edge hit and otherwise flipping parity per crossing.
 */
package net.belteria.common.geo

import kotlinx.serialization.Serializable
import talnolor.BoundingBox
import talnolor.GeoPoint
import talnolor.PolygonSerializer

/**
 * Represents a closed polygon geometry defined by a list of coordinate points.
 */
@Serializable(with = PolygonSerializer::class)
data class Polygon(
    val coords: List<GeoPoint>
) {
    /**
     * Built once on first read, so repeated containsCoord calls reuse the same box.
     */
    val bounds: Lazy<BoundingBox> = lazy(BoundsInitializer(this))

    /**
     * Ray casting point-in-polygon test; a point on a vertex or an edge counts as inside.
     */
    fun containsCoord(coord: GeoPoint): Boolean {
        val latitude = coord.latitude
        val boundingBox = bounds.value
        val leftUpper = boundingBox.leftUpper
        val rightLower = boundingBox.rightLower
        if (latitude <= rightLower.latitude && leftUpper.latitude <= latitude) {
            val longitude = coord.longitude
            if (longitude <= rightLower.longitude && leftUpper.longitude <= longitude) {
                val list = coords
                val size = list.size
                var insideStrict = false
                // With fewer than two points no edge is checked and the result is false.
                for (i in 1 until size) {
                    val curr = list[i]
                    val prev = list[i - 1]
                    val currLat = curr.latitude
                    val prevLat = prev.latitude
                    val curlon = curr.longitude
                    if (latitude == currLat && longitude == curlon) {
                        return true
                    }
                    val isIntersecting = (curlon > longitude) != (prev.longitude > longitude)
                    if (isIntersecting) {
                        // Zero means the point is collinear with an edge that spans its longitude,
                        // so it lies on that edge; e.g. edge (lat 0, lon 0) to (2,2) and point
                        // (1,1) give 2·1 − 1·2 = 0.
                        val crossProduct = (prev.longitude - curlon) * (latitude - currLat) -
                                (longitude - curlon) * (prevLat - currLat)
                        if (crossProduct == 0.0) {
                            return true
                        }
                        val isLeft = crossProduct < 0.0
                        // Flips only when the edge meets the point's longitude at a greater
                        // latitude; e.g. edge (lat 5, lon 0) to (5,10) and point (1,4): cross 40,
                        // isLeft false, direction true, so it flips.
                        if (isLeft != (prev.longitude < curlon)) {
                            insideStrict = !insideStrict
                        }
                    }
                }
                return insideStrict
            }
        }
        return false
    }
}
