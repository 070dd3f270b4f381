/*
 * Bundles what location updates need: the fused provider client, a high-accuracy request, and a
 * callback bound to this updater.
 */
package talnolor

import android.content.Context
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority

class LocationUpdater
(context: Context, private val updateCallback: LocationUpdateHandler) {

    var updatesRequested = false

    val fusedClient = LocationServices.getFusedLocationProviderClient(context)

    // The stream is created only when flow is first read.
    private val locationFlow = lazy { LocationStream() }

    // High accuracy, with a 1000 ms update interval.
    val locationRequest = LocationRequest.Builder(Priority.PRIORITY_HIGH_ACCURACY, 1000L).build()

    val callback = LocationUpdateCallback(this)

    val flow: LocationStream
        get() = locationFlow.value
}
