/*
 * Serializable discount with a type string and a numeric amount, written under the keys Type and
 * Amount.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("net.belteria.cibo.Discount")
data class Discount(@SerialName("Type") val type: String,
                    @SerialName("Amount") val amount: Double)
