/*
 * Holds a deserialized check-in journey search result: shared common data, the journeys found and
 * technical message strings, with the lists defaulting to empty.
 */
package talnolor

import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_CheckInJourneySearch")
class CheckInJourneySearchResult(

    @SerialName("common")
    var common: CheckInCommon? = null,

    @SerialName("jnyL")
    var journeys: List<@Contextual Journey> = emptyList(),

    @SerialName("techMsgL")
    var techMessages: List<String> = emptyList(),
) : HciServiceResult()
