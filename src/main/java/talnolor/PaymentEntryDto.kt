/*
 * Holds one payment amount as a Long, serialized by kotlinx under a fixed serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobility.zvp.model.zvp.api.tariff.PaymentEntryDto")
data class PaymentEntryDto(
    val amount: Long
)
