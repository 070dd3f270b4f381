package talnolor

import kotlin.math.min

/** An open line through [points] (a path, not a ring). */
data class Polyline(val points: List<GeoPoint>)

/** Plane geometry of the check-in's GIS shapes. */
object GeoMath {
    /** The shortest distance from [coord] to the path through [points]; MAX_VALUE for no points. */
    fun distanceToPath(points: List<GeoPoint>, coord: GeoPoint): Double {
        if (points.isEmpty()) return Double.MAX_VALUE
        if (points.size == 1) return points[0].distanceTo(coord)
        var best = Double.MAX_VALUE
        for (i in 1 until points.size) best = min(best, distanceToSegment(points[i - 1], points[i], coord))
        return best
    }

    private fun distanceToSegment(a: GeoPoint, b: GeoPoint, p: GeoPoint): Double {
        val dx = b.x - a.x
        val dy = b.y - a.y
        val lengthSquared = dx * dx + dy * dy
        if (lengthSquared == 0.0) return a.distanceTo(p)
        // The point of the segment nearest to p, by its share t of the way from a to b.
        val t = (((p.x - a.x) * dx + (p.y - a.y) * dy) / lengthSquared).coerceIn(0.0, 1.0)
        return GeoPoint(a.x + t * dx, a.y + t * dy).distanceTo(p)
    }
}
