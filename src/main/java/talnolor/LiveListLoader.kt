/*
 * A reloadable list loader that passes items through unchanged and exposes the live source itself
 * as the observable list.
 */
package talnolor

import android.content.Context

class LiveListLoader<T>(val liveItems: LiveItemsSource<T>) : MappedListLoader<T, T>() {

    override val reloadable: Boolean = true

    override suspend fun transform(o: T, context: Context): T {
        return o
    }

    override fun items(): ObservableValue<List<T>>? {
        return liveItems
    }
}
