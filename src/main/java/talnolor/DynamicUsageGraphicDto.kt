/*
 * Serializable holder for an optional main image and provider logo, both defaulting to null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.DynamicUsageGraphicDto")
data class DynamicUsageGraphicDto(
    val mainImage: DynamicGraphic?= null,
    val providerLogo: DynamicGraphic? = null
)
