/*
 * Serializable reservation result that carries only the order reference id, under a fixed serial
 * name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobility.zvp.model.zvp.api.reservation.ReserveAmountResultDto")
data class ReserveAmountResultDto(
    override val orderRefId: String
) : ReserveAmountResult
