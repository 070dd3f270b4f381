/*
 * A serializable holder that pairs an original and an alternative ReliabilityLevel; both stay
 * UNDEF until they are set.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIConnectionReliability")
class ConnectionReliability {
    var alternative: ReliabilityLevel = ReliabilityLevel.UNDEF
    var original: ReliabilityLevel = ReliabilityLevel.UNDEF
}
