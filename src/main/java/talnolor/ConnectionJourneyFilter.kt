/*
 * Holds optional connection and journey filters for a live map, along with their map data and a
 * list of geo points. The map data is held through weak references, so it can be garbage collected
 * while a filter still exists. A filter counts as enabled only when it is set and the matching
 * flag in the live map state is true. The companion extension collects points from a map's line
 * shapes and its locations into one list.
 */
package talnolor

import de.talnolor.maps.MapLine
import de.talnolor.maps.data.MapData
import java.lang.ref.WeakReference

data class ConnectionJourneyFilter(
    val connectionFilter: Connection2? = null,
    val connectionMapData: WeakReference<MapData>? = null,
    val journeyFilter: JourneyFilter? = null,
    val journeyMapData: WeakReference<MapData>? = null,
    val geoPoints: List<UsageLocation> = emptyList(),
    val liveMapState: LiveMapState? = null,
) {
    /**
     * If liveMapState or its state is null, the safe call yields null, which is not equal to true,
     * so the filter reports disabled.
     */
    fun isConnectionFilterEnabled() = connectionFilter != null && liveMapState?.state?.connectionEnabled == true

    fun isJourneyFilterEnabled() = journeyFilter != null && liveMapState?.state?.journeyEnabled == true

    companion object {
        @JvmStatic
        fun MapData.collectGeoPoints(): ArrayList<UsageLocation> {
            val mapData = this
            return ArrayList<UsageLocation>().apply {
                // Only MapLine shapes contribute, adding every point of each line in order; all
                // other shapes are skipped.
                mapData.mapShapes.forEach { shape ->
                    if(shape is MapLine) {
                        shape.lineAsList.forEach { point ->
                            add(point)
                        }
                    }
                }
                // Locations come after all line points, and a location without a usage location
                // adds nothing.
                mapData.locations.forEach { loc ->
                    loc.location.usageLocation?.let { add(it) }
                }
            }
        }
    }
}
