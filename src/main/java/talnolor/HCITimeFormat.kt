/*
 * Mutable time format model whose three nullable properties are serialized under the keys styleX,
 * txt and txtA.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCITimeFormat")
class HCITimeFormat() {
    @SerialName("styleX")
    var style: Int? = null

    @SerialName("txt")
    var text: String? = null

    @SerialName("txtA")
    var textAlt: String? = null
}
