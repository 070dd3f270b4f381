/*
 * Reduces a given state with the store's pending change through store.reduce.
 */
package talnolor

class StateUpdater(private val store: StateStore) : (StoreState) -> Any? {
    override fun invoke(state: StoreState): Any? {
        return store.reduce(store.pendingChange, state)
    }
}
