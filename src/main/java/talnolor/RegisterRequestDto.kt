/*
 * Serializable customer registration payload, encoded under a fixed serial name; dateOfBirth goes
 * through LocalDateSerializer, and migrationCode is the only field that may be null.
 */
package talnolor

import java.time.LocalDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobility.zvp.model.zvp.api.customer.RegisterRequestDto")
data class RegisterRequestDto(
    val firstName: String,
    val lastName: String,
    @Serializable(with = LocalDateSerializer::class)
    val dateOfBirth: LocalDate,
    val gender: GenderDto,
    val kvpOrgId: Int,
    val username: String,
    val migrationCode: String?,
    val confirmations: List<ConfirmationInformationConfirmDto>,
    val email: String,
    val uuid: String
)
