package talnolor

import kotlinx.serialization.Serializable

/** A point in millionths of a degree of latitude [lat] and longitude [lon] (JSON also [lon, lat], LatLonSerializer). */
@Serializable
data class UsageLocation(val lat: Int, val lon: Int) {
    /** [lat] in degrees. */
    val latitude: Double get() = lat / 1e6

    /** [lon] in degrees. */
    val longitude: Double get() = lon / 1e6
}
