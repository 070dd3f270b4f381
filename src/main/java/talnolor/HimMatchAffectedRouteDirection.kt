/*
 * Serializable holder of three optional strings, serialized under a fixed serial name rather than
 * its class name.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIHimMatchAffectedRouteDirection")
class HimMatchAffectedRouteDirection(
	var flag: String? = null,
	var key: String? = null,
	var txt: String? = null
)
