/*
 * Serializable service result whose techMessages list is encoded under the key techMsgL and
 * defaults to empty.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_RatingStore")
public class RatingStore() : HciServiceResult() {

    @SerialName("techMsgL")
    public var techMessages: List<String> = emptyList()

    public companion object
}
