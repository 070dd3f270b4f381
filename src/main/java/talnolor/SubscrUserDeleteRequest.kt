/*
 * Serializable request to delete a subscription user; userId must be set before it is read.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_SubscrUserDelete")
class SubscrUserDeleteRequest : HCIServiceRequest(0) {

    lateinit var userId: String

}
