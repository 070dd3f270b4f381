/*
 * Serializable holder of tariff fare entities that defaults to an empty list when the field is
 * absent.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.model.TariffFareCommon")
data class TariffFareCommon(
    val tariffEntities: List<TariffFareEntity> = emptyList()
)
