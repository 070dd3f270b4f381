/*
 * Serializable service request with a fixed serial name that carries one notification, which must
 * be set before it is read.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_NotificationStore")
class NotificationStoreRequest : HCIServiceRequest(0) {

    lateinit var notification: HCINotification
}
