package talnolor

import kotlinx.serialization.Serializable

// Parts of the map as the map files name them (WalkCircleConf, MapDataKey, MapDataFlow, StateFlagLambda).

/** One circle of the walk range drawn around a point. */
@Serializable
class WalkCircle

/** How a route is drawn. */
class RouteStyling

/** Holds the data a map shows. */
class MapDataHolder(val mapData: de.talnolor.maps.data.MapData)

/** An action of the map screen at the [index] of a list. */
data class IndexedAction(val index: Int)

/** A listener of the map at [index] of its screen's list. */
interface MapListener {
    val index: Int
}

/** The state of a connection on the map; hears its actions; builds the map's configuration from its elements. */
abstract class ConnectionState {
    abstract fun onAction(action: IndexedAction)

    @JvmField
    val mapConfigBuilder = MapConfigBuilder()
}

/** The state of a map marker (MarkerWithValidity). */
class MarkerState

/** Hears the user ask for the location search of a map. */
fun interface OnLocationSearchListener {
    fun onLocationSearch()
}
