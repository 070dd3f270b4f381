package de.talnolor.data.history

/**
 * The history of this run of the app: [locationHistory] holds the stations whose boards were
 * opened, the most recently used first.
 */
object History {
    val locationHistory = LocationHistory()

    class LocationHistory {
        private val list = ArrayList<HistoryItem>()

        val items: List<HistoryItem> get() = list.toList()

        /** Puts [location] first; a location of the same name already stored is replaced. */
        fun add(location: SmartLocation) {
            list.removeAll { (it.data as SmartLocation).location.name == location.location.name }
            list.add(0, HistoryItem(location))
        }

        /** Puts a stored [item] first again. */
        fun use(item: HistoryItem) {
            if (list.remove(item)) list.add(0, item)
        }
    }
}
