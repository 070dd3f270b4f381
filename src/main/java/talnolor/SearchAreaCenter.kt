/*
 * Holds a search center point and a maximum radius, and compares and hashes by both fields.
 */
package talnolor

class LocationGeoPosSearchAreaCenter(val maxRadius: Int, val location: GeoPoint) : LocationOption {
    /**
     * Without a radius, maxRadius defaults to 0.
     */
    constructor(location: GeoPoint) : this(0, location)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LocationGeoPosSearchAreaCenter) return false
        if (location != other.location) return false
        return maxRadius == other.maxRadius
    }

    /**
     * Hashes the same two fields that equals compares.
     */
    override fun hashCode(): Int = maxRadius.hashCode() + location.hashCode() * 31

    override fun toString(): String = "LocationGeoPosSearchAreaCenter(location=$location, maxRadius=$maxRadius)"
}
