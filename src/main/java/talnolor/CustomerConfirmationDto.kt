/*
 * Serializable payload of a confirmation id, a uuid and a confirmed flag, under a fixed serial
 * name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobility.zvp.model.zvp.api.confirmation.CustomerConfirmationDto")
data class CustomerConfirmationDto(
    val confirmationInformationId: Long,
    val confirmed: Boolean,
    val uuid: String,
)
