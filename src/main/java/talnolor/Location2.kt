/*
 * Serializable location record whose fields all default to null, so any subset may be present.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.Location")
data class Location2(
  val address: Address? = null,
  val coordinates: TrackingCoordinates? = null,
  val stationId: String? = null,
  val stationName: String? = null,
  val slotId: String? = null,
  val slotName: String? = null,
) {
  /**
   * Prints the name Location instead of the class name.
   */
  override fun toString(): String =
    "Location(address=$address, coordinates=$coordinates, stationId=$stationId, stationName=$stationName, slotId=$slotId, slotName=$slotName)"
}
