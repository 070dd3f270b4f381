/*
 * Reads a MapConfiguration's isLocationSearchEnabled flag and returns it unchanged.
 */
package talnolor

import de.talnolor.maps.data.MapConfiguration

internal class LocationSearchEnabledFunction : (MapConfiguration) -> Boolean {
    override fun invoke(configuration: MapConfiguration): Boolean {
        return configuration.isLocationSearchEnabled
    }
}
