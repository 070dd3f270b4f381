package talnolor

import kotlinx.serialization.Serializable

/**
 * The GIS data of a route (say a foot section's path): the route context [routeId] for GIS_ROUTE,
 * which kinds of items are wanted ([loadRegionalTrains], [loadServiceTrains]), the box that holds
 * the route ([viewport]) and its items by kind, as loadGisData fills them in.
 */
data class GisData(
    val routeId: String,
    val loadRegionalTrains: Boolean = false,
    val loadServiceTrains: Boolean = false,
    val viewport: BoundingBox? = null,
    val serviceTrainItems: List<GisItem> = emptyList(),
    val regionalTrainItems: List<GisItem> = emptyList(),
    val extraItems: List<GisItem> = emptyList(),
)

/** A piece of a GIS route to draw: its [name] and the line through [points]. */
@Serializable
data class GisItem(val name: String = "", val points: List<GeoPoint> = emptyList())
