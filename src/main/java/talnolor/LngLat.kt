package talnolor

import kotlinx.serialization.Serializable

/**
 * Jedes Objekt vom Typ LngLat besteht aus mindestens 2 aufeinanderfolgenden Zahlen.
 * Die erste Zahl ist als Longitude, die zweite als Latitude definiert.
 * Eine dritte Zahl wird als Altitude gewertet.
 */
@Serializable(with = PositionSerializer::class)
public class LngLat(public val coordinates: DoubleArray) {
    /**
     * Fewer than two numbers throws IllegalArgumentException, and numbers beyond the third are
     * kept.
     */
    init {
        require(coordinates.size >= 2) { "At least two coordinates must be provided" }
    }

    public constructor(lon: Double, lat: Double) : this(doubleArrayOf(lon, lat))

    public constructor(lon: Double, lat: Double, altitude: Double) : this(
        doubleArrayOf(lon, lat, altitude)
    )

    override fun toString(): String =
        "LngLat(lon=${coordinates[0]}, lat=${coordinates[1]}, altitude=${coordinates.getOrNull(2)})"

    /**
     * Equality compares array contents, so two LngLat(1.0, 2.0) are equal, while a two-number and
     * a three-number point never are.
     */
    override fun equals(other: Any?): Boolean =
        this === other || (other is LngLat && coordinates.contentEquals(other.coordinates))

    override fun hashCode(): Int = coordinates.contentHashCode()
}
