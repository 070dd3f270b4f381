/*
 * Serializable transit stop identified by name and globalId, with an optional distance and
 * coordinates.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.Stop")
class Stop(
    val name: String,
    val globalId: String,
    val distance: Double? = null,
    val lat: Double? = null,
    val lon: Double? = null,
) {

    /**
     * Sets distance to null, and lat and lon keep their null defaults.
     */
    constructor(name: String, globalId: String) : this(name, globalId, null)

    /**
     * Returns a Coordinate only when both lat and lon are set; if either is missing, the result is
     * null.
     */
    fun toCoordinate(): Coordinate? {
        val lat = this.lat
        if (lat != null) {
            val lon = this.lon
            if (lon != null) {
                return Coordinate(lat, lon)
            }
        }
        return null
    }

    // Only name and globalId take part in equality
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is Stop) {
            return false
        }
        if (name != other.name) {
            return false
        }
        return globalId == other.globalId
    }

    override fun hashCode(): Int {
        // Uses the same two fields as equals, so equal stops hash alike; distance and coordinates
        // are ignored.
        return globalId.hashCode() + (name.hashCode() * 31)
    }

    override fun toString(): String {
        return "Stop(name=$name, globalId=$globalId, distance=$distance, lat=$lat, lon=$lon)"
    }
}
