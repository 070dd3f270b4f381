/*
 * Mutable serializable weather settings. When a field is missing from the input, enabled stays
 * false and the three numeric fields stay null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIWeatherConfig")
class WeatherConfig {
    @SerialName("enabled")
    var enabled: Boolean = false
    @SerialName("minZoom")
    var minZoom: Int? = null
    @SerialName("refreshAfterDistance")
    var refreshAfterDistance: Int? = null
    @SerialName("refreshAfterElapsed")
    var refreshAfterElapsed: Int? = null
}
