/*
 * Serializable pair of required redirect URLs, one for a successful payment and one for a
 * cancelled payment.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobility.zvp.model.zvp.api.reservation.PaymentCallbackUrlsDto")
data class PaymentCallbackUrlsDto(
    val redirectUrlSuccess: String,
    val redirectUrlCancel: String
)
