/*
 * Resolves a station near the current position in the calling context and delivers the result on
 * the main thread; with no positioning it reports null instead.
 */
package talnolor

import de.talnolor.positioning.GeoPositioning
import de.talnolor.utils.LocationUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class StationSearchCoroutine(val positioning: GeoPositioning?, val handler: StationSearchHandler, val station: StationLocation) {

    suspend fun run() {

        if(positioning == null) {
            withContext(Dispatchers.Main.immediate) {
                ClearStationCoroutine(handler).run()
            }
            return
        }

        // Accuracy in meters goes to the resolver along with the point and the requested station
        // type.
        val accuracy = LocationUtils.getAccuracyInMeters(positioning)
        val point = GeoPoint2(positioning.latitude, positioning.longitude)
        val data =  StationResolver.resolve(handler.context, point, station.type, accuracy)
        // Main.immediate runs the callback at once if the caller is already on the main thread and
        // otherwise dispatches it there.
        withContext(Dispatchers.Main.immediate) {
            StationCallbackCoroutine(handler, data).run()
        }
    }
}
