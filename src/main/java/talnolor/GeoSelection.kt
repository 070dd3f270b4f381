/*
 * Serializable geo selection with an optional rectangle and an optional ring, both null by
 * default.
 */
package talnolor

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.hci.model.HCIGeoSelection")
class GeoSelection(
    var rect: HciGeoRect? = null,
    var ring: GeoRing? = null
)
