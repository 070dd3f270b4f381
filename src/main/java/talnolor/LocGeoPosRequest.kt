/*
 * Serializable request with optional rectangle, ring and date, period defaulting to -1.
 */
package talnolor

@kotlinx.serialization.Serializable
class LocGeoPosRequest(
    var rect: HciGeoRect? = null,
    var ring: GeoRing? = null,
    var date: String? = null,
    var period: Int = -1
) : HciServiceRequest()
