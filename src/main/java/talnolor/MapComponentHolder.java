/*
 * Wraps a map component and forwards each MapData update to it through the static showMapData
 * helper.
 */
package talnolor;

import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.maps.data.MapData;

public final class MapComponentHolder {

    public final GoogleMapComponent mapComponent;

    public MapComponentHolder(GoogleMapComponent mapComponent) {
        this.mapComponent = mapComponent;
    }

    public final void updateMap(MapData update) {
        GoogleMapComponent.showMapData(this.mapComponent, update);
    }
}
