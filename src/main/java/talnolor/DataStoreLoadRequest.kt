/*
 * Serializable request to load a data store; storageId must be assigned before it is read.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_DataStoreLoad")
class DataStoreLoadRequest : HciServiceRequest() {
    lateinit var storageId: String
}
