package de.talnolor.data.history

import talnolor.Connection2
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

    /** The saved connections (an item's data is its [Connection2]), the latest first. */
    val connectionHistory = ConnectionHistory()

    /** Whether [connection] is among the saved connections (the same server reference). */
    @JvmStatic
    fun isStored(connection: Connection2): Boolean =
        connectionHistory.items.any { (it.data as Connection2).referenceData == connection.referenceData }

    class ConnectionHistory : PersistedHistoryRepository {
        private val list = ArrayList<HistoryItem>()

        /** The saved connection of server reference [key]. */
        override fun getItem(key: Any?): HistoryItem? = list.firstOrNull { (it.data as Connection2).referenceData == key }
        private val offline = HashSet<HistoryItem>()

        val items: List<HistoryItem> get() = list.toList()

        /** Those saved for offline use: the home's planned connections. */
        val offlineItems: List<HistoryItem> get() = list.filter { it in offline }

        /** Puts [connection] first, marked as [favorite], for offline use if [forOffline]. */
        fun add(connection: Connection2, favorite: Boolean, forOffline: Boolean) {
            val item = HistoryItem(connection, favorite)
            list.add(0, item)
            if (forOffline) offline += item
        }
    }

    /** Whether a location of that name is a favourite. */
    fun isFavorite(location: GeoPoint2?): Boolean =
        location != null && locationHistory.items.any { it.isFavorite && (it.data as SmartLocation).location.name == location.name }

    fun isFavorite(location: SmartLocation): Boolean = isFavorite(location.location)

    class LocationHistory : PersistedHistoryRepository, HistoryRepository<SmartLocation> {
        private val list = ArrayList<HistoryItem>()

        /** The stored item of [data]'s name (a new, unstored one when there is none). */
        override fun createLiveItem(data: SmartLocation): androidx.lifecycle.LiveData<HistoryItem> =
            androidx.lifecycle.MutableLiveData(getItem(data.location.name) ?: HistoryItem(data))

        /** The stored location of name [key]. */
        override fun getItem(key: Any?): HistoryItem? = list.firstOrNull { (it.data as SmartLocation).location.name == key }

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
