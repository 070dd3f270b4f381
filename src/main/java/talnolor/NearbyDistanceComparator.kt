/*
 * Orders nearby favourites by distance from the current position. Items without a location count
 * as Integer.MAX_VALUE and so sort last.
 */
package talnolor

import de.talnolor.data.history.NearbyFavoriteItem
import de.talnolor.positioning.GeoPositioning
import de.talnolor.utils.GeoUtils

class NearbyDistanceComparator(@JvmField val positioning: GeoPositioning?) :
    Function2<NearbyFavoriteItem, NearbyFavoriteItem, Int> {
    override fun invoke(item1: NearbyFavoriteItem, item2: NearbyFavoriteItem): Int {
        var meta1 = item1.data.metaData
        // Positioning must be non-null whenever an item has a location, because the !! throws
        // otherwise.
        val distance1 = (if ((meta1 != null) && (meta1.location != null)) GeoUtils.distance(
            meta1.location,
            positioning!!.point
        ) else Integer.MAX_VALUE)
        meta1 = item2.data.metaData
        var distance2 = Integer.MAX_VALUE
        if ((meta1 != null) && (meta1.location != null)) {
            distance2 = GeoUtils.distance(meta1.location, positioning!!.point)
        }
        return distance1 - distance2
    }
}
