/*
 * Reads a configuration's show-bounding-box flag and returns it boxed as Any.
 */
package talnolor

import de.talnolor.maps.data.MapConfiguration

class BoundingBoxPredicate : Function1<MapConfiguration, Any> {
    override fun invoke(config: MapConfiguration): Any {
        return config.isShowBoundingBoxEnabled
    }
}
