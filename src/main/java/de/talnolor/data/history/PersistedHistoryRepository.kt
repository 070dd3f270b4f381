package de.talnolor.data.history

/** A history whose items can be looked up by their key. */
interface PersistedHistoryRepository {
    /** The stored item of [key], null when there is none. */
    fun getItem(key: Any?): HistoryItem?
}
