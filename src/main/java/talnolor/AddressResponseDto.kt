/*
 * Serializable wrapper that holds one optional address and is written under a fixed serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobility.zvp.model.zvp.api.customer.AddressResponseDto")
data class AddressResponseDto(
    val address: AddressDto?,
)
