/*
 * A serializable constraint of a given type, relating a list of left operands to a list of right
 * operands.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.rendavia.mobility.journeyoptions.common.eos.ConstraintDto")
internal data class ConstraintDto(
    val type: ConstraintType,
    val left: List<ConstraintOperand>,
    val right: List<ConstraintOperand>,
)
