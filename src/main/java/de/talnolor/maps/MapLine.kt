package de.talnolor.maps

import talnolor.UsageLocation

/** A line drawn on the map (a connection's section) through the points [lineAsList]. */
class MapLine(val lineAsList: List<UsageLocation>)
