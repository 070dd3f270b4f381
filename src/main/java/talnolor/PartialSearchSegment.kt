/*
 * Holds one search segment as a serializable model: begin and end locations plus optional dates,
 * times and integer change times, each mapped to the JSON key named in its SerialName.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIPartialSearchSegment")
class PartialSearchSegment {
    /**
     * Reading this before it is assigned throws UninitializedPropertyAccessException.
     */
    @SerialName(value = "beginLoc")
    lateinit var beginLoc: HciLocation

    @SerialName(value = "endLoc")
    lateinit var endLoc: HciLocation

    @SerialName(value = "beginDate")
    var beginDate: String? = null

    @SerialName(value = "beginSupplChgTime")
    var beginSupplChgTime: Int? = null

    @SerialName(value = "beginTime")
    var beginTime: String? = null

    @SerialName(value = "endDate")
    var endDate: String? = null

    @SerialName(value = "endSupplChgTime")
    var endSupplChgTime: Int? = null

    @SerialName(value = "endTime")
    var endTime: String? = null
}
