/*
 * Serializable pair of a confirmation information id and a confirmed flag; the one-argument
 * constructor sets confirmed to true.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobility.zvp.model.zvp.api.ConfirmationInformationConfirmDto")
data class ConfirmationInformationConfirmDto(
    val confirmationInformationId: Long?,
    val confirmed: Boolean?
){
    constructor(confirmationInformationId: Long?) : this(confirmationInformationId, true)
}
