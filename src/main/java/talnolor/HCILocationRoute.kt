/*
 * Serializable route record with the given serial name. The start and end stations default to
 * null, so they may be left out.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCILocationRoute")
public data class HCILocationRoute(
  public var locX: Int,
  public var routeNum: String,
  public var endStation: String? = null,
  public var startStation: String? = null,
) {
  public companion object
}
