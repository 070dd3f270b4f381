package talnolor

import android.content.Context
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

/** A list screen that the user refreshes by pulling it down (RefreshListener of type 0). */
abstract class SwipeListFragment : ScreenFragment() {
    /** Loads the list's content again. */
    fun interface ListSource {
        fun refresh(context: Context)
    }

    abstract val viewModel: ListSource

    var swipeRefreshLayout: SwipeRefreshLayout? = null
}

/** A screen whose loader reloads its content when the user pulls it down (RefreshListener's other types). */
abstract class ReloadableFragment : ScreenFragment() {
    /** Loads the content again; it stops the refresh spinner itself. */
    fun interface Loader {
        fun reload(context: Context)
    }

    abstract val loader: Loader
}
