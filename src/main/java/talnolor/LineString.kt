package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A line string geometry made of [coordinates].
 */
@Serializable
@SerialName("LineString")
data class LineString(val coordinates: List<LatLon>) : Geometry()
