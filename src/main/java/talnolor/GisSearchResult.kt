/*
 * Serializable service result for a GIS search; a missing preselectionL or techMsgL decodes to an
 * empty list and a missing refLoc to null.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIServiceResult_GisSearch")
public class GisSearchResult(
  @SerialName("preselectionL")
  public var preselectionLocs: List<PreselectionLocation> = listOf(),
  public var refLoc: HciLocation? = null,
  @SerialName("techMsgL")
  public var techMessages: List<String> = listOf()
) : HciServiceResult()
