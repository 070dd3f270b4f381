package talnolor

import kotlinx.serialization.Serializable
import kotlin.math.sqrt

/** A point of a plane or the map, by its coordinates [x] and [y]. */
@Serializable
data class GeoPoint(val x: Double, val y: Double) {

    /** [x] read as the latitude of a map point. */
    val latitude: Double get() = x

    /** [y] read as the longitude of a map point. */
    val longitude: Double get() = y

    fun distanceTo(other: GeoPoint): Double {
        val dx = x - other.x
        val dy = y - other.y
        return sqrt(dx * dx + dy * dy)
    }

    /** Distance to [clamped], the point that this one is moved to when held inside a box. */
    fun clampedTo(clamped: GeoPoint): Double = distanceTo(clamped)

    companion object {
        val ORIGIN = GeoPoint(0.0, 0.0)
    }
}
