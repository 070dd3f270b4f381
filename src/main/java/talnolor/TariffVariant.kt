/*
 * Serializable tariff variant whose string form is its text alone, or an empty string when text is
 * null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.model.TariffVariant")
data class TariffVariant (
    val text: String? = null,
    val tariffContext: String? = null,
) {
    override fun toString(): String {
        return text ?: ""
    }
}
