package de.talnolor.googlemap.component

import talnolor.GeoPoint

/** The map component over Google's map view (here de.talnolor.maps.component.MapComponent over its stand-in): the listener of long taps on the map. */
object GoogleMapComponent {
    fun interface MapLongClickListener {
        fun onMapLongClick(point: GeoPoint)
    }
}
