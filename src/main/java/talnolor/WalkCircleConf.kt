/*
 * Holds walk-circle map settings for kotlinx serialization. Absent fields take their defaults, so
 * empty input yields enabled settings without circles.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.maps.pojo.WalkCircleConf")
data class WalkCircleConf(var enabled : Boolean = true, var showToggleButton : Boolean = true, var iconResName : String = "haf_map_walkrange", var circles : List<WalkCircle> = emptyList())
