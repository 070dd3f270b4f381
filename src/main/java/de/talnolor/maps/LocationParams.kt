package de.talnolor.maps

/** The parameters of a location drawn on the map. */
class LocationParams
