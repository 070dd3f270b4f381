/*
 * Serializable holder of a SecData list, three optional strings and an RBehavior defaulting to OC,
 * under a fixed serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIReconstruction")
class HciReconstruction(
    var secDataL: List<SecData> = emptyList(),
    var conId: String? = null,
    var ctx: String? = null,
    var date: String? = null,
    var rBhv: RBehavior = RBehavior.OC,
)
