/*
 * Serializable group of journey matches with optional names, written under the given qualified
 * serial name instead of the class name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIJourneyMatchGroup")
public class JourneyMatchGroup(
    public var journeys: List<JourneyMatch> = emptyList(),

    public var name: String? = null,

    public var nameS: String? = null
)
