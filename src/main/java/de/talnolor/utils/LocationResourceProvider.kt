package de.talnolor.utils

import android.content.Context
import android.graphics.drawable.Drawable
import de.talnolor.data.history.SmartLocation
import talnolor.GeoPoint2

/** The resources of [location]: its icon, that of its kind. */
class LocationResourceProvider(private val context: Context, private val location: GeoPoint2) {
    fun getDrawable(): Drawable? = SmartLocation(location).getDrawable(context)
}
