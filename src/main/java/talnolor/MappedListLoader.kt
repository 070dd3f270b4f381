package talnolor

import android.content.Context

/** A list whose loaded items ([items], as they change) are each turned by [transform] into what the list shows. */
abstract class MappedListLoader<S, T> {
    /** Whether the list can be loaded again. */
    abstract val reloadable: Boolean

    abstract suspend fun transform(o: S, context: Context): T

    abstract fun items(): ObservableValue<List<S>>?
}

/** A list of items that changes while it is observed (LiveListLoader). */
open class LiveItemsSource<T> : ObservableValue<List<T>>()
