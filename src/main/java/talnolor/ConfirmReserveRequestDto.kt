/*
 * Serializable request under an explicit serial name; only serviceType is required, and the other
 * fields may be null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobility.zvp.model.zvp.api.reservation.ConfirmReserveRequestDto")
data class ConfirmReserveRequestDto(
    val orderRefId: String?,
    val success: Boolean?,
    val serviceType: String,
    val paypalDeviceId: String?,
)
