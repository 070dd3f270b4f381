package de.talnolor.utils

import android.content.Context
import de.talnolor.android.R
import de.talnolor.positioning.GeoPositioning
import talnolor.GeoPoint2

object LocationUtils {
    /** The location that stands for the device's current position in a request. */
    @JvmStatic
    fun createCurrentPosition(context: Context): GeoPoint2 = GeoPoint2(context.getString(R.string.haf_current_position))

    /** The position's accuracy radius in metres, null when it is not known in metres. */
    @JvmStatic
    fun getAccuracyInMeters(positioning: GeoPositioning): Int? =
        positioning.accuracy.toInt().takeIf { positioning.accuracyType == GeoPositioning.AccuracyType.METERS }
}

/** The location a location search put under [key]; null when there is none. */
fun android.os.Bundle.getLocation(key: String): android.location.Location? =
    androidx.core.os.BundleCompat.getParcelable(this, key, android.location.Location::class.java)
