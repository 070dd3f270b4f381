package de.talnolor.maps.marker

import android.content.Context
import talnolor.UsageLocation

/** A marker on the map: where it stands, how it is turned, whether it is selected and shown, and the infos below it (bit 0: service on, bit 1: highlighted). */
interface MapMarker {
    fun setPosition(location: UsageLocation)

    fun setRotation(rotation: Float)

    fun setSelected(selected: Boolean, context: Context)

    fun setVisible(visible: Boolean)

    fun setAdditionalInfosBelowVisible(state: Int, context: Context)
}
