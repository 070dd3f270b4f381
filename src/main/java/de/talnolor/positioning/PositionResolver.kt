package de.talnolor.positioning

import android.Manifest
import android.content.Context
import de.talnolor.utils.LocationUtils
import talnolor.GeoPoint2

/** Hands on the current position ([deliver]) once the user allows the location. */
class PositionResolver(private val context: Context, private val deliver: (GeoPoint2) -> Unit) {
    fun onPermissionStateChange(result: Map<String, Boolean>) {
        if (result[Manifest.permission.ACCESS_FINE_LOCATION] == true || result[Manifest.permission.ACCESS_COARSE_LOCATION] == true)
            deliver(LocationUtils.createCurrentPosition(context))
    }
}
