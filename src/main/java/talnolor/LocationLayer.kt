package talnolor

import kotlinx.serialization.Serializable

/** Location layer with its keys, filters and zoom range */
@Serializable(with = LocationLayerSerializer::class)
data class LocationLayer(
    val haitiKey: String?,
    val nameKey: String?,
    val name: String?,
    val iconKey: String?,
    val productMask: ProductMask?,
    val poiCategory: List<String>,
    val geoFeature: GeoFeature?,
    val id: String,
    val filterAttribute: String?,
    override val minZoomlevel: Int?,
    override val maxZoomlevel: Int?,
) : LayerItem
