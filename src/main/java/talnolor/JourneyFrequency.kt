/*
 * Shortest and longest wait times are required; journeys default to empty and need a contextually
 * registered Journey serializer.
 */
package talnolor

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.model.JourneyFrequency")
data class JourneyFrequency(
    @SerialName("shortWT") val shortestWaitTime: Int,
    @SerialName("longWT") val longestWaitTime: Int,
    @SerialName("journeys") val journeys: List<@Contextual Journey> = emptyList()
)
