/*
 * Holds a feature id with optional query, provider, location filter and type, serialized through
 * GeoFeatureSerializer.
 */
package talnolor

import kotlinx.serialization.Serializable

@Serializable(with = GeoFeatureSerializer::class)
data class GeoFeature(
    val id: String,
    val query: String?,
    val provider: String?,
    val locationFilter: String?,
    val type: GeoFeatureType?,
)
