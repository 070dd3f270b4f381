/*
 * A serializable transit point with optional location, date and time strings, all null by default
 * and encoded under a fixed serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCISotTransitionPoint")
class SotTransitionPoint(
    var transitLoc: HciLocation? = null,
    var transitDate: String? = null,
    var transitTime: String? = null,
) {
    companion object
}
