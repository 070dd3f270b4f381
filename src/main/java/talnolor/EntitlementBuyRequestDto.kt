/*
 * Request body for buying an entitlement, serialized under a fixed serial name; only
 * entitlementSpecification and uuid must be non-null.
 */
package talnolor

import java.time.LocalDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * firstName, lastName and dateOfBirth are written as firstname, lastname and birthdate, and the
 * date goes through LocalDateSerializer.
 */
@Serializable
@SerialName("de.rendavia.mobility.zvp.model.zvp.api.entitlements.EntitlementBuyRequestDto")
data class EntitlementBuyRequestDto(
    val price: Long?,
    val paymentMethodId: Long?,
    @SerialName("firstname") val firstName: String?,
    @SerialName("lastname") val lastName: String?,
    @SerialName("birthdate")
    @Serializable(with = LocalDateSerializer::class) val dateOfBirth: LocalDate?,
    val entitlementSpecification: EntitlementSpecification,
    val paymentCallbackUrls: PaymentCallbackUrlsDto?,
    val sceId: String?,
    val uuid: String
)
