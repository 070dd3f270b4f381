/*
 * A serializable fare set in which every field has a default, so a missing field decodes as empty,
 * null or a default section.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * SerialName fixes the type name in serialized data, whatever this class's package is.
 */
@Serializable
@SerialName("de.talnolor.model.TariffFareSet")
public data class TariffFareSet(
    override val messages: List<TableMessage> = emptyList(),
    val name: String? = null,
    val description: String? = null,
    val fares: List<TariffFare> = emptyList(),
    val iconName: String? = null,
    val startSection: TariffSection = TariffSection(),
    val targetSection: TariffSection = TariffSection(),
) : TableItem {

    public companion object
}
