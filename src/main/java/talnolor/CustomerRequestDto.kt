/*
 * Serializable request that wraps one customer's data under a fixed serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobility.zvp.model.zvp.api.customer.CustomerRequestDto")
data class CustomerRequestDto(
    val customerData: CustomerData
) {
}
