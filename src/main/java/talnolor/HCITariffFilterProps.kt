/*
 * Serializable filter for tariff search.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Short JSON keys map to readable property names. Keys that are absent decode as empty lists and a
 * null person limit.
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCITariffFilterProps")
internal class HCITariffFilterProps(
    @SerialName("cardL")
    var cards: List<TariffCard> = emptyList(),

    @SerialName("classL")
    var classes: List<TariffClass> = emptyList(),

    @SerialName("typePersL")
    var typePersons: List<TariffPersonType> = emptyList(),

    @SerialName("usageL")
    var usages: List<TariffUsage> = emptyList(),

    @SerialName("maxPers")
    var maxPersons: Int? = null
)
