package talnolor

import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem

/** Records that a history item was chosen: it becomes the most recently used. */
object HistoryUsage {
    fun register(item: HistoryItem) = History.locationHistory.use(item)
}
