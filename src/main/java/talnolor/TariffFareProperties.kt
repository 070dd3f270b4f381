/*
 * Serializable fare properties with an optional comfort level, null when absent from input.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.model.TariffFareProperties")
data class TariffFareProperties(
    @SerialName("comfortLevel")
    val comfortLevel: String? = null
)
