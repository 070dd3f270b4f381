package talnolor

import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryRepository
import de.talnolor.data.history.SmartLocation

/** The location history, as the history screens ask for it. */
fun History.getLocationHistory(): HistoryRepository<SmartLocation> = locationHistory
