/*
 * Two-way callback chosen by kind: 0 adds a no-cache header to a HeadersBuilder and returns Unit,
 * and any other kind returns a live location history item for a GeoPoint2.
 */
package talnolor

import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryRepository
import de.talnolor.data.history.SmartLocation

class HeaderOrHistoryFunction(val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(data: Any?): Any? {
        when (kind) {
            // Request headers that bypass caches
            0 -> {
                val builder = data as HeadersBuilder
                builder.set("Cache-Control", "max-age=0")
            }
            // Live history item for the given location
            else -> {
                val geoPoint = data as GeoPoint2
                val locationHistory: HistoryRepository<SmartLocation> = History.getLocationHistory()
                // Uses the point itself when original is null.
                return locationHistory.createLiveItem(SmartLocation(
                    geoPoint.original ?: geoPoint
                ))
            }
        }
        // Reached only by kind 0.
        return Unit
    }
}
