/*
 * Serializable record of one service's identity, status and confirmation details; no property has
 * a default, so each must be present when decoding.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobility.zvp.model.zvp.api.service.ServiceDto")
data class ServiceDto(
        val serviceIdentifier: String,
        val serviceName: String,
        val information: String,
        val status: StatusDto,
        val confirmationInformation: List<ConfirmationInformationDto>,
        val useActivationCode: Boolean
)
