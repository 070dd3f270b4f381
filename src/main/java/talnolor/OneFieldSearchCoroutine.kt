/*
 * Runs a location search for one term, waiting for the first position from the activity's position
 * flow.
 */
package talnolor

import de.talnolor.positioning.PositioningFlows
import kotlinx.coroutines.flow.firstOrNull

class OneFieldSearchCoroutine(
    private val controller: SearchResultHandler,
    private val searchTerm: String,
) {
    suspend fun search(): Result<List<RequestParams>> {
        val context = controller.activity
        // firstOrNull gives null if the flow completes without emitting, and the search still runs
        // without a position.
        val geoPositioning = PositioningFlows.positions(context).firstOrNull()
        val results = fetchLocations(context, searchTerm, geoPositioning)
        return results
    }
}
