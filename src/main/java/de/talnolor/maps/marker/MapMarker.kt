package de.talnolor.maps.marker

/** A marker on the map. */
interface MapMarker
