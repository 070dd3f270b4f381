/*
 * Value type pairing a location's map parameters with its style, with generated equality and copy.
 */
package talnolor

import de.talnolor.data.LocationStyle
import de.talnolor.maps.LocationParams

data class LocationWithStyle(val location: LocationParams, val style: LocationStyle)
