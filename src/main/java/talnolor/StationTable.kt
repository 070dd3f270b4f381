/*
 * Serializable station table whose entries also serve as its generic items. The serial name is
 * fixed explicitly.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.model.StationTable")
data class StationTable(
    val requestParams: RequestParams? = null,
    val isDepartureTable: Boolean = requestParams?.isDeparture == true,
    val entries: List<StationEntry> = emptyList(),
    val isOffline: Boolean = false,
    override val messages: List<TableMessage> = emptyList(),
) : TableData {
    override val items: List<TableItem>
        get() = entries
}
