/*
 * Serializable operator share record that maps short wire keys to properties. Decoding requires
 * the operator id key to be present; the other keys fall back to null or 0.
 */
package talnolor

import kotlinx.serialization.Required
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIOperatorShare")
public class OperatorShare {
    @Required @SerialName("OP") public var operatorId: Int = 0
    @SerialName("PRC") public var priceInfo: PriceInfo? = null
    @SerialName("CET") public var carrierName: String? = null
    @SerialName("DL") public var carrierCode: Int? = null
    @SerialName("OL") public var operatorCode: Int? = null
    @SerialName("PCS") public var shareName: String? = null
    @SerialName("SHR") public var shareType: Int = 0
}
