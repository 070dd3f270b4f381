/*
 * Gives the great-circle distance in whole metres between two points on a sphere of radius 6,371
 * km, using the haversine formula.
 */
package de.talnolor.utils

import talnolor.GeoPoint
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

object GeoUtils {
    private const val EARTH_RADIUS = 6_371_000.0

    /** Metres between two points of longitude x and latitude y (great circle). */
    fun distance(a: GeoPoint, b: GeoPoint): Int {
        val dLat = Math.toRadians(b.y - a.y)
        val dLng = Math.toRadians(b.x - a.x)
        val h = sin(dLat / 2) * sin(dLat / 2) + cos(Math.toRadians(a.y)) * cos(Math.toRadians(b.y)) * sin(dLng / 2) * sin(dLng / 2)
        // Points one degree of latitude apart give about 111195 m.
        return (2 * EARTH_RADIUS * atan2(sqrt(h), sqrt(1 - h))).roundToInt()
    }
}
