/*
 * An axis-aligned rectangle. leftUpper holds the smaller x and y and rightLower the larger ones.
 * It answers point-distance queries and merges boxes.
 */
package talnolor

import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

data class BoundingBox(val leftUpper: GeoPoint, val rightLower: GeoPoint) {
    fun distanceTo(p: GeoPoint): Double {
        // Each axis gap is zero while the point lies within that axis range. For example, box
        // (0,0)-(2,2) and point (5,-1) give dx 3, dy 1 and a distance of sqrt(10).
        val dx = max(0.0, max(leftUpper.x - p.x, p.x - rightLower.x))
        val dy = max(0.0, max(leftUpper.y - p.y, p.y - rightLower.y))
        return sqrt(dx * dx + dy * dy)
    }

    /** Distance from [p] to the point of this box that is nearest to it. */
    fun clampedDistance(p: GeoPoint): Double {
        return p.clampedTo(
            GeoPoint(
            max(leftUpper.x, min(rightLower.x, p.x)),
            max(leftUpper.y, min(rightLower.y, p.y)))
        )
    }

    /**
     * Returns the smallest box that covers both boxes.
     */
    fun union(other: BoundingBox): BoundingBox {
        return BoundingBox(
            GeoPoint(min(leftUpper.x, other.leftUpper.x), min(leftUpper.y, other.leftUpper.y)),
            GeoPoint(max(rightLower.x, other.rightLower.x), max(rightLower.y, other.rightLower.y))
        )
    }

    companion object {
        /**
         * A degenerate box at ORIGIN, so a union with it always takes in ORIGIN.
         */
        val EMPTY = BoundingBox(GeoPoint.ORIGIN, GeoPoint.ORIGIN)
    }
}
