/*
 * Serializable feedback-store service result; techMsgL falls back to an empty list when absent
 * from the input.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_FeedbackStore")
class FeedbackStoreResult(
    @SerialName(value = "techMsgL") var techMsgL: List<String> = emptyList()
) : HciServiceResult()
