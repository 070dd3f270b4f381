/*
 * Serializable pair of nullable phone and mobile number strings, registered under a fixed serial
 * name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobility.zvp.model.zvp.api.customer.ContactDataDto")
data class ContactDataDto(
        val phoneNumber: String?,
        val mobileNumber: String?
)
