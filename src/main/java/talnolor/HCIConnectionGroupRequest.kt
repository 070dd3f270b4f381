/*
 * Serializable request naming a connection group by id, with its autosend flag. Both fields are
 * needed when decoding.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIConnectionGroupRequest")
internal class HCIConnectionGroupRequest(
    var autosend: Boolean,

    var id: String
)
