package net.belteria.common.util

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import androidx.core.content.ContextCompat
import talnolor.ContextHolder
import talnolor.PermissionLevel
import talnolor.MessageFactory

object LocationPermissions {

    val Permissions = MessageFactory.createSpan("Permissions", "name", "Permissions")

    // The requested permission is not consulted; fine location is always checked.
    fun hasLocationPermission(context: ContextHolder, permission: PermissionLevel): Boolean {
        return ContextCompat.checkSelfPermission(
            context.context, Manifest.permission.ACCESS_FINE_LOCATION
        ) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Always the negation of hasLocationPermission, so a grant of coarse location alone counts as
     * denied.
     */
    fun isLocationPermissionDenied(context: ContextHolder): Boolean {
        return ContextCompat.checkSelfPermission(
            context.context, Manifest.permission.ACCESS_FINE_LOCATION
        ) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * Only the GPS provider is checked, so network-based location being on does not make this
     * true.
     */
    fun isGpsEnabled(context: ContextHolder): Boolean {
        return with(
            context.context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        ) { isProviderEnabled(LocationManager.GPS_PROVIDER) }
    }
    /** True when only the approximate (coarse) location is granted, not the precise one. */
    fun hasReducedAccuracyLocation(context: Context): Boolean =
        granted(context, Manifest.permission.ACCESS_COARSE_LOCATION) && !granted(context, Manifest.permission.ACCESS_FINE_LOCATION)

    /** True when the location may be used in the background too (the "always" level). */
    fun hasBackgroundLocationPermission(context: Context): Boolean =
        granted(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)

    private fun granted(context: Context, permission: String) =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
