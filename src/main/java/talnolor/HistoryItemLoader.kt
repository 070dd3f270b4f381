/*
 * Ignores its list argument and returns the repository's item for the key given at construction.
 */
package talnolor

import de.talnolor.data.history.PersistedHistoryRepository

class HistoryItemLoader(val repository: PersistedHistoryRepository, val key: Any?) : Function1<List<*>, Any?> {
    override fun invoke(it: List<*>): Any? {
        return repository.getItem(key)
    }
}
