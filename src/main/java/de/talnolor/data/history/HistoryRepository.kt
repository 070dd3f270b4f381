package de.talnolor.data.history

import androidx.lifecycle.LiveData

/** A history of items of data [T]: an item for a datum, kept up to date while it is observed. */
interface HistoryRepository<T> {
    fun createLiveItem(data: T): LiveData<HistoryItem>
}
