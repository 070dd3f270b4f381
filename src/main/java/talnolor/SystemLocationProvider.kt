/*
 * Receives location fixes from a LocationUpdateSource and filters each one against the last
 * accepted fix. Each accepted fix is published as a LocationEvent through sendLocation. The
 * requesting flag prevents registering twice. stopUpdates clears lastLocation, so the first fix
 * after a restart is accepted without filtering.
 */
package talnolor

import android.os.Looper
import talnolor.LocationFix as Location

class SystemLocationProvider(context: AppContext) : BaseLocationProvider(null), LocationUpdateSource.Listener {
    /**
     * Holds the last accepted fix. It is null before the first fix and after stopUpdates.
     */
    var lastLocation: Location? = null
    val updates: LocationUpdateSource = LocationUpdateSource(context, ListenerRefs.wrap(this))
    override val providerName: String = "SystemLocationProvider"

    override fun onLocationUpdate(location: Location) {
        var accepted = location
        val previous = this.lastLocation
        if (previous == null) {
            this.lastLocation = location
            sendLocation()
            return
        }
        // A fix is skipped only when it is within distance 5, at most 10 seconds newer, and no
        // more accurate. For example, a fix at distance 3.0, 4 s later, with accuracy 12 against a
        // previous 10 is dropped and logged.
        val distance = previous.wgs84.distanceTo(location.wgs84)
        val timeDelta = location.timeStamp.toSeconds() - previous.timeStamp.toSeconds()
        val moved = distance > 5.0
        val outdated = timeDelta > 10.0
        val moreAccurate = location.accuracy < previous.accuracy
        if (!moved && !outdated && !moreAccurate) {
            logger().log(SkippedLocation(distance, timeDelta))
            return
        }
        if (distance < 1.0 && moreAccurate) {
            // Same place with a better fix: take the new fix but keep the previous timestamp
            accepted = Location(
                location.wgs84,
                location.accuracy,
                location.altitude,
                location.bearing,
                location.speed,
                location.altitudeAccuracy,
                previous.timeStamp,
                location.isMock
            )
        }
        this.lastLocation = accepted
        sendLocation()
    }

    override fun startUpdates() {
        // Skips a second registration while updates are already being requested.
        if (this.requesting) {
            return
        }
        val client = this.updates.client
        client.active = true
        // Uses the main looper, so location callbacks arrive on the main thread.
        client.api.requestLocationUpdates(client.request, client.callback, Looper.getMainLooper())
        this.requesting = true
    }

    override fun stopUpdates() {
        val client = this.updates.client
        client.active = false
        client.api.removeLocationUpdates(client.callback)
        this.lastLocation = null
        this.requesting = false
    }

    /**
     * Publishes lastLocation as a LocationUpdate event, or a null location when there is none.
     * Accuracy is truncated by toInt, so 7.9 becomes 7, and the source is always "gps".
     */
    fun sendLocation() {
        val location = this.lastLocation
        val data: LocationEvent.Location? = if (location != null) {
            LocationEvent.Location(
                location.wgs84,
                location.accuracy.toInt(),
                location.altitude,
                location.bearing,
                location.speed,
                "gps",
                location.isMock
            )
        } else {
            null
        }
        publish(LocationEvent(LocationEvent.EventType.LocationUpdate, location = data))
    }
}
