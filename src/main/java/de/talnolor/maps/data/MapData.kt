package de.talnolor.maps.data

import android.content.Context
import de.talnolor.android.R
import de.talnolor.maps.pojo.MapMode
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * The map's configuration: the map types offered, the first being the default; whether the map
 * shows its bounding box and offers the location search; the reachability search's settings
 * (none: not offered); whether the map types are picked by a material switcher; the line network's layer (none: no such layer);
 * whether a map planner's trip search starts only on request.
 */
@Serializable
class MapConfiguration(
    val mapModes: List<MapMode> = emptyList(),
    val isShowBoundingBoxEnabled: Boolean = false,
    val isLocationSearchEnabled: Boolean = false,
    val reachability: kotlinx.serialization.json.JsonObject? = null,
    val isMaterialSwitcherEnabled: Boolean = false,
    val networkLayer: kotlinx.serialization.json.JsonObject? = null,
    val isTripSearchEnabled: Boolean = false,
)

/**
 * Data that a map shows: its configuration (read from res/raw/haf_map_configuration), or lines
 * ([mapShapes]) and location markers ([locations]), say of a connection.
 */
class MapData(
    private val configuration: MapConfiguration? = null,
    val mapShapes: List<de.talnolor.maps.MapLine> = emptyList(),
    val locations: List<de.talnolor.maps.LocationParams> = emptyList(),
) {

    fun configuration(): MapConfiguration? = configuration

    companion object {
        private val json = Json { ignoreUnknownKeys = true }

        fun load(context: Context) = MapData(
            context.resources.openRawResource(R.raw.haf_map_configuration).use { json.decodeFromString(MapConfiguration.serializer(), it.readBytes().decodeToString()) }
        )
    }
}
