/*
 * Passes map data through unchanged, either zooming it at once or queueing an animated update,
 * depending on the fragment and the animation setting.
 */
package talnolor

import de.talnolor.app.MainConfig
import de.talnolor.maps.data.MapData

class MapDataCallback(
    private val helper: Connection2,
    private val mapFragment: MapFragment
) : (MapData) -> MapData {
    override fun invoke(mapData: MapData): MapData {
        // A fragment without a context, or animation turned off, gets a direct zoom instead of a
        // queued MapDataUpdate.
        if (mapFragment.context == null || MainConfig.instance.mapAnimationMode == MainConfig.MapAnimationMode.OFF) {
            mapFragment.mapViewModel.zoom(mapData, true)
            return mapData
        }
        val mapAnimation = MapDataUpdate(mapFragment, helper, mapData)
        mapFragment.mapUpdateQueue.add(mapAnimation)
        return mapData
    }

}
