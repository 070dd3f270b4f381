/*
 * Serializable journey match: a required journey read from the "jny" key, plus optional time span
 * and guess fields.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyTrackMatchJourney")
class JourneyTrackMatch {

    @SerialName("jny")
    lateinit var journey: HciJourney

    var matchTimeSpanBegin: String? = null

    var matchTimeSpanEnd: String? = null

    var onlyGuessed: Boolean? = null
}
