package talnolor

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.location.LocationCompat
import androidx.core.location.LocationListenerCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.location.LocationRequestCompat
import java.lang.ref.WeakReference

/** The app's context as the location providers take it. */
typealias AppContext = ContextHolder3

/** A GPS fix: position, accuracy (m), altitude (m), bearing (degrees), speed (m/s), altitude accuracy (m), when, and whether it was mocked. */
data class LocationFix(
    val wgs84: Coordinate,
    val accuracy: Float,
    val altitude: Double,
    val bearing: Float,
    val speed: Float,
    val altitudeAccuracy: Float,
    val timeStamp: FixTime,
    val isMock: Boolean,
)

/** When a fix was taken (ms since the epoch). */
data class FixTime(val millis: Long) {
    fun toSeconds(): Double = millis / 1000.0
}

/** A location provider of the tracking hub: its updates are requested from the hub's start to its stop. */
abstract class BaseLocationProvider(o: Any?) : ListenerBaseProvider(o) {
    abstract val providerName: String

    override val name: String get() = providerName

    /** Whether updates are requested. */
    var requesting = false

    private val log by lazy { MessageFactory.createSpan(providerName) }

    fun logger(): MessageLog = log

    abstract fun startUpdates()

    abstract fun stopUpdates()

    override fun onStart() {
        startUpdates()
        isRunning = true
    }

    override fun onStop() {
        stopUpdates()
        isRunning = false
    }
}

/** The device's GPS fixes for a [Listener]; [client] requests and removes them. */
class LocationUpdateSource(context: AppContext, listener: Listener) {
    fun interface Listener {
        fun onLocationUpdate(location: LocationFix)
    }

    val client = Client(context.context, listener)

    class Client(context: Context, listener: Listener) {
        /** Fixes are handed on only while active. */
        var active = false

        val api = LocationApi(context)

        val request = LocationRequestCompat.Builder(1000L).setQuality(LocationRequestCompat.QUALITY_HIGH_ACCURACY).build()

        val callback = LocationListenerCompat { location ->
            if (active) listener.onLocationUpdate(
                LocationFix(
                    Coordinate(location.latitude, location.longitude), location.accuracy, location.altitude, location.bearing, location.speed,
                    LocationCompat.getVerticalAccuracyMeters(location), FixTime(location.time), LocationCompat.isMock(location),
                )
            )
        }
    }
}

/** The GPS updates of the LocationManager; without the location permission none are requested (the trip monitor tells the user). */
class LocationApi(private val context: Context) {
    private val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Suppress("MissingPermission")
    fun requestLocationUpdates(request: LocationRequestCompat, callback: LocationListenerCompat, looper: Looper) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
        LocationManagerCompat.requestLocationUpdates(manager, LocationManager.GPS_PROVIDER, request, callback, looper)
    }

    fun removeLocationUpdates(callback: LocationListenerCompat) = LocationManagerCompat.removeUpdates(manager, callback)
}

/** Hands a listener on by a weak reference, so the location updates do not keep its provider alive. */
object ListenerRefs {
    fun wrap(listener: LocationUpdateSource.Listener): LocationUpdateSource.Listener {
        val ref = WeakReference(listener)
        return LocationUpdateSource.Listener { ref.get()?.onLocationUpdate(it) }
    }
}

/** A fix dropped as no news: it moved [distance] m, [timeDelta] s after the last one, and is not more accurate. */
class SkippedLocation(private val distance: Double, private val timeDelta: Double) {
    override fun toString() = "Skipped location: moved %.1f m after %.1f s".format(distance, timeDelta)
}
