/*
 * A serializable error that holds only a message and has an explicit serial name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable @SerialName("de.rendavia.mobility.zvp.model.CubicErrorDto") data class CubicErrorDto(val message: String)
