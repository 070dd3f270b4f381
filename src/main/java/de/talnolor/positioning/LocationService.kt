package de.talnolor.positioning

import talnolor.GeoPoint

/** A position of the device: its [point] and how exact it is ([accuracy] of [accuracyType]). */
class GeoPositioning(val point: GeoPoint, val accuracy: Float, val accuracyType: AccuracyType) {

    val latitude: Double get() = point.y
    val longitude: Double get() = point.x

    /** METERS: the accuracy is a radius in metres; UNKNOWN: none is known. */
    enum class AccuracyType { METERS, UNKNOWN }
}

/** Where the device is. */
interface LocationService {

    /** Hears the last known position, null when none is known or may be read. */
    fun interface LastLocationCallback {
        fun set(positioning: GeoPositioning?)
    }

    fun getLastPosition(callback: LastLocationCallback)

    /** Asks for a fresh position, which [callback] hears (null when none can be had). */
    fun requestLocation(callback: LastLocationCallback)
}
