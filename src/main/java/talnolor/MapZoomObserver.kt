/*
 * Forwards each observed ZoomPositionBuilder value to the map component's zoom call.
 */
package talnolor

import androidx.lifecycle.Observer
import de.talnolor.maps.component.MapComponent
import de.talnolor.maps.component.ZoomPositionBuilder

class MapZoomObserver(val mapComponent: MapComponent) : Observer<ZoomPositionBuilder> {
    override fun onChanged(value: ZoomPositionBuilder) {
        mapComponent.zoom(value)
    }
}
