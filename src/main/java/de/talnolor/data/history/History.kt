package de.talnolor.data.history

import talnolor.GeoPoint2

/**
 * The history of this run of the app: [locationHistory] holds the stations whose boards were
 * opened and the favourite locations, the most recently used first.
 */
object History {
    val locationHistory = LocationHistory()

    /** The favourites marked for quick access. */
    val quickAccessLocationHistory = QuickAccessHistory()

    class QuickAccessHistory {
        val items: List<HistoryItem>
            get() = locationHistory.items.filter { it.isFavorite && (it.data as SmartLocation).isQuickAccess }
    }

    /** Whether a location of that name is a favourite. */
    fun isFavorite(location: GeoPoint2?): Boolean =
        location != null && locationHistory.items.any { it.isFavorite && (it.data as SmartLocation).location.name == location.name }

    fun isFavorite(location: SmartLocation): Boolean = isFavorite(location.location)

    class LocationHistory {
        private val list = ArrayList<HistoryItem>()

        val items: List<HistoryItem> get() = list.toList()

        /** Puts [location] first; a location of the same name already stored is replaced, its favourite mark kept. */
        fun add(location: SmartLocation) {
            val old = list.firstOrNull { (it.data as SmartLocation).location.name == location.location.name }
            list.remove(old)
            list.add(0, HistoryItem(if (old?.isFavorite == true) old.data else location, old?.isFavorite ?: false))
        }

        /** Puts a stored [item] first again. */
        fun use(item: HistoryItem) {
            if (list.remove(item)) list.add(0, item)
        }

        /**
         * Marks [location] as favourite (stored with its alias and quick access time, added when
         * absent), or unmarks the stored location of that name.
         */
        fun markAsFavorite(location: SmartLocation, favorite: Boolean) {
            val item = list.firstOrNull { (it.data as SmartLocation).location.name == location.location.name }
            if (favorite) {
                if (item == null) list.add(0, HistoryItem(location, true)) else { item.data = location; item.isFavorite = true }
            } else {
                item?.isFavorite = false
            }
        }
    }
}
