package de.talnolor.maps

import talnolor.GeoPoint2

/** The parameters of a location drawn on the map: the [location] its marker stands for. */
class LocationParams(val location: GeoPoint2)
