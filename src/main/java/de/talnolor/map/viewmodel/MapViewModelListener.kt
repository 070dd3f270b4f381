package de.talnolor.map.viewmodel

import talnolor.GeoPoint2

/** Hears a map screen's view model: the locations picked on the map and the screen's map starting. */
class MapViewModelListener(private val callback: Callback) {

    interface Callback {
        /** [location] was picked on the map: true when the callback took it, so that it is not selected. */
        fun onLocationPicked(location: GeoPoint2): Boolean

        fun onMapStarted()
    }

    fun onSelect(location: GeoPoint2) = callback.onLocationPicked(location)

    fun onStarted() = callback.onMapStarted()
}
