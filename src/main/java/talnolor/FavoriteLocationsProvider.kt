package talnolor

import android.content.Context
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation

/** The favourite locations of the history, as the map shows them. */
class FavoriteLocationsProvider {
    /** The locations of the favourites among [items] (none given: the location history's), for the map's markers. */
    @Suppress("UNUSED_PARAMETER", "RedundantSuspendModifier")
    suspend fun toMapData(context: Context, items: List<HistoryItem>?): List<GeoPoint2> =
        (items ?: History.locationHistory.items).filter { it.isFavorite }.map { (it.data as SmartLocation).location }
}
