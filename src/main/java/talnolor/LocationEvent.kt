package talnolor

import kotlinx.datetime.toJavaLocalDateTime
import kotlinx.datetime.toKotlinLocalDateTime
import kotlinx.serialization.Serializable

/**
 * One event of the check-in's location tracking: what happened ([type]), for which trip, where,
 * and the stops found there. Events are kept in the trip's log and handed to the notification
 * rules, which look at their type, stops, location and time.
 */
@Serializable
data class LocationEvent(
    val type: EventType = EventType.LocationUnknown,
    val tripId: String? = null,
    val location: Location? = null,
    val vehicles: List<Vehicle>? = null,
    val stops: List<StopInfo>? = null,
    val beacons: List<BeaconCoordinate>? = null,
    val messages: List<String>? = null,
    /** Set by a route update: true once the route info tells the traveller has left public transport. */
    val checkedOut: Boolean? = null,
    val time: DateTimeValue = nowDateTime(),
) {
    enum class EventType {
        Start, Resume, Stop, LocationUpdate, LocationUnknown, StopFound, StopUpdate, StopLost, RouteUpdate, VehicleUpdate, BeaconUpdate, Notification
    }

    /** A position fix: coordinate (latitude, longitude), accuracy in metres, speed in m/s, its source ("gps", "beacon", "checkin", ...), and a GPS fix's altitude (m), bearing (degrees) and whether it was mocked. */
    @Serializable
    data class Location(
        val coordinate: Coordinate? = null,
        val accuracy: Int? = null,
        val speed: Double? = null,
        val source: String? = null,
        val altitude: Double? = null,
        val bearing: Float? = null,
        val isMock: Boolean? = null,
    ) {
        constructor(coordinate: Coordinate?, accuracy: Int?, altitude: Double, bearing: Float, speed: Float, source: String?, isMock: Boolean) :
            this(coordinate, accuracy, speed.toDouble(), source, altitude, bearing, isMock)
    }

    /** A beacon heard: its ids (uuid, major, minor), the stop it belongs to, floor, transmit power, position and distance in metres. */
    @Serializable
    data class BeaconCoordinate(
        val type: Int?, val uuid: String, val major: Int, val minor: Int, val globalId: String?,
        val floor: Int?, val txPower: Int?, val coord: Coordinate?, val distance: Double?,
    )

    /** A vehicle of public transport the traveller was seen in (by its line name), and when. */
    @Serializable
    data class Vehicle(val name: String, val time: DateTimeValue)

    /** A stop seen by the tracking: its ids, name, coordinate, distance in metres and the products (nets with their tariff areas) served there. */
    @Serializable
    data class StopInfo(
        val id: String? = null,
        val extId: String? = null,
        val globalId: String? = null,
        val name: String? = null,
        val coordinate: Coordinate? = null,
        val distance: Double? = null,
        val products: List<Product>? = null,
        val fallbackName: String? = null,
        val fallbackGlobalId: String? = null,
    ) {
        @Serializable
        data class Product(val name: String, val areas: Set<Int> = emptySet(), val category: Int? = null)
    }
}

/** The device's current date and time. */
fun nowDateTime(): DateTimeValue = java.time.LocalDateTime.now(TimeUtils.clock).toKotlinLocalDateTime()

fun DateTimeValue.plusSeconds(seconds: Int): DateTimeValue =
    toJavaLocalDateTime().plusSeconds(seconds.toLong()).toKotlinLocalDateTime()

fun DateTimeValue.minusSeconds(seconds: Int): DateTimeValue = plusSeconds(-seconds)

fun DateTimeValue.secondsSince(other: DateTimeValue): Long =
    java.time.Duration.between(other.toJavaLocalDateTime(), toJavaLocalDateTime()).seconds

/** The coordinate (x latitude, y longitude) as a GeoJSON position (longitude first). */
fun Coordinate.toPosition(): LngLat = LngLat(doubleArrayOf(y, x))

/** Great-circle distance in metres. */
fun Coordinate.distanceTo(other: Coordinate): Double = DistanceUtils.haversineDistance(toPosition(), other.toPosition())
