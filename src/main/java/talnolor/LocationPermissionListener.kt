/*
 * Turns location provider events into permission results, passed to the owner's callback as a
 * level and an accuracy. A location update reports COARSE accuracy only when reduced-accuracy
 * location is granted. Its level is ALWAYS if background permission is held, else WHEN_IN_USE.
 */
package talnolor

import android.location.Location
import android.location.LocationListener
import android.os.Bundle

internal class LocationPermissionListener(val owner: LocationPermissionOwner) : LocationListener {

    override fun onLocationChanged(location: Location) {
        // Without reduced-accuracy access, an update reports nothing.
        if(net.belteria.common.util.LocationPermissions.hasReducedAccuracyLocation(owner.context)){
            owner.onResult.invoke(
                if (net.belteria.common.util.LocationPermissions.hasBackgroundLocationPermission(owner.context)) PermissionLevel.ALWAYS
                else PermissionLevel.WHEN_IN_USE,
                Accuracy.COARSE
            )
        }
    }

    /**
     * Any provider name gives DENIED with FINE, since the argument is never checked.
     */
    override fun onProviderDisabled(provider: String) {
        owner.onResult.invoke(
            PermissionLevel.DENIED,
            Accuracy.FINE
        )
    }

    /**
     * Any provider name gives ALWAYS with FINE.
     */
    override fun onProviderEnabled(provider: String) {
        owner.onResult.invoke(
            PermissionLevel.ALWAYS,
            Accuracy.FINE
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onStatusChanged(provider: String?, status: Int, extras: Bundle?) {}
}

/** Who hears of the location permission: its context and what it is told (level, accuracy). */
interface LocationPermissionOwner {
    val context: android.content.Context
    val onResult: (PermissionLevel, Accuracy) -> Unit
}
