package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Represents a HCI match location.
 * Type: `de.talnolor.hci.model.HCIMatchLocation`
 */
@Serializable
@SerialName("de.talnolor.hci.model.HCIMatchLocation")
public class HciMatchLocation(
	@SerialName("loc") public var location: HciLocation,
	@SerialName("aDateS") public var arrivalDate: String? = null,
	@SerialName("aTimeS") public var arrivalTime: String? = null,
	@SerialName("dDateS") public var departureDate: String? = null,
	@SerialName("dTimeS") public var departureTime: String? = null,
)
