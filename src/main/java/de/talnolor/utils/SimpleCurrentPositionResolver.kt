/*
 * Serves device positions to LocationService callers from the platform location manager.
 * getLastPosition answers at once with a cached fix, while requestLocation asks GPS for a fresh
 * one on the main executor. A refused permission or a missing fix reaches the callback as null.
 */
package de.talnolor.utils

import android.content.Context
import android.location.Location
import android.location.LocationManager
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationService
import talnolor.GeoPoint

/** The device's last known position from the location manager (GPS, else network); none without permission. */
class SimpleCurrentPositionResolver(private val context: Context) : LocationService {

    override fun getLastPosition(callback: LocationService.LastLocationCallback) {
        val manager = context.getSystemService(LocationManager::class.java)
        // GPS is tried first; network is asked only when GPS has no cached fix or its permission
        // is refused.
        val location = listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER).firstNotNullOfOrNull { provider ->
            try {
                manager?.getLastKnownLocation(provider)
            } catch (e: SecurityException) {
                null
            }
        }
        callback.set(location?.toPositioning())
    }

    override fun requestLocation(callback: LocationService.LastLocationCallback) {
        // Without a location manager the callback hears null instead of nothing.
        val manager = context.getSystemService(LocationManager::class.java) ?: return callback.set(null)
        try {
            LocationManagerCompat.getCurrentLocation(manager, LocationManager.GPS_PROVIDER, null as android.os.CancellationSignal?, ContextCompat.getMainExecutor(context), androidx.core.util.Consumer<Location?> { callback.set(it?.toPositioning()) })
        } catch (e: SecurityException) {
            callback.set(null)
        }
    }

    /**
     * Tagged METERS only when the fix has an accuracy, so getAccuracyInMeters gives null
     * otherwise.
     */
    private fun Location.toPositioning() = GeoPositioning(
        GeoPoint(longitude, latitude), accuracy,
        if (hasAccuracy()) GeoPositioning.AccuracyType.METERS else GeoPositioning.AccuracyType.UNKNOWN,
    )
}
