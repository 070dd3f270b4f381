package de.talnolor.data.history

import talnolor.GeoPoint2

/** A location as the history keeps it. */
class SmartLocation(val location: GeoPoint2)
