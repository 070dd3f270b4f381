package de.talnolor.googlemap.component

import android.content.Context
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.data.MapData
import talnolor.GeoPoint

/** The map component over Google's map view (here de.talnolor.maps.component.MapComponent over its stand-in): the listener of long taps on the map. */
class GoogleMapComponent(context: Context) : MapComponent(context) {
    fun interface MapLongClickListener {
        fun onMapLongClick(point: GeoPoint)
    }

    companion object {
        /** Draws [data] on [component]'s map. */
        @JvmStatic
        fun showMapData(component: GoogleMapComponent, data: MapData) = component.addMapData(data)
    }
}
