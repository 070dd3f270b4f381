/*
 * Serializable HCI service request carrying walk-search filters, an empty list by default.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceRequest_LocWalkSearch")
class LocWalkSearchRequest(
    var jnyFltrL: List<LocWalkFilter> = emptyList()
) : HciServiceRequest() {
}
