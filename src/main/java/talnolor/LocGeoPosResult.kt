/*
 * Serializable result of a geo-position location lookup; locL and techMsgL map to locations and
 * techMessages, both defaulting to empty lists.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_LocGeoPos")
public class LocGeoPosResult(
  public var common: CommonData? = null,
  @SerialName("locL")
  public var locations: List<HciLocation> = listOf(),
  @SerialName("techMsgL")
  public var techMessages: List<String> = listOf()
) : HciServiceResult()
