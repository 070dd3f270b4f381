package talnolor

import net.belteria.common.geo.Polygon
import java.util.ArrayList

/**
 * This class approximates a geometrical shape to compute how close some
 * coordinate is to it.
 */
sealed class DistanceShape {
    /**
     * Approximates the shortest geodesic distance from the [coord] to the shape.
     */
    abstract fun distanceTo(coord: GeoPoint): Double

    data class Point(val coord: GeoPoint) : DistanceShape() {
        /**
         * Keeps only the first coordinate. An empty list throws.
         */
        constructor(coords: ArrayList<GeoPoint>) : this(coords[0])

        override fun distanceTo(coord: GeoPoint): Double = this.coord.distanceTo(coord)
    }

    data class Line(val line: Polyline) : DistanceShape() {
        constructor(coords: ArrayList<GeoPoint>) : this(Polyline(coords))

        override fun distanceTo(coord: GeoPoint): Double = GeoMath.distanceToPath(line.points, coord)
    }

    data class Area(val polygon: Polygon) : DistanceShape() {
        constructor(coords: ArrayList<GeoPoint>) : this(Polygon(coords))

        override fun distanceTo(coord: GeoPoint): Double {
            // Points inside the polygon are at distance 0. Outside, the distance is measured to
            // its outline.
            return if (polygon.containsCoord(coord)) 0.0 else GeoMath.distanceToPath(polygon.coords, coord)
        }
    }

    data object None : DistanceShape() {
        /**
         * MAX_VALUE makes a missing shape lose every nearest-distance comparison.
         */
        override fun distanceTo(coord: GeoPoint): Double = Double.MAX_VALUE
    }
}
