/*
 * Serializable response with an entitlement's display text, optional tariff and reference texts,
 * its payment entries and an input string.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobility.zvp.model.zvp.api.tariff.EntitlementSpecificationResponseDto")
internal data class EntitlementSpecificationResponseDto(
    val displayText: String,
    val tariffInfoText: String?,
    val referenceText: String?,
    val paymentDataList: List<PaymentEntryDto>,
    val inputData: String
)
