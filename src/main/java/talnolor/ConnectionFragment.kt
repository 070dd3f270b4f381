package talnolor

import de.talnolor.android.R
import de.talnolor.data.history.History
import de.talnolor.utils.UiUtils

/**
 * A screen that shows a connection and saves it: the save action of its menu ([SaveAction], run
 * by [SaveHistoryRunnable]) keeps it among the history's saved connections.
 */
abstract class ConnectionFragment : ComposeFragment() {

    /** The connection the screen shows; none by default. */
    open val connection: Connection? get() = null

    /**
     * Keeps [connection] among the saved connections ([History.connectionHistory]): [favorite]
     * marks it, [offline] lists it in the home's planned connections, which open it offline.
     */
    @JvmOverloads
    fun saveConnection(connection: Connection2, favorite: Boolean = false, offline: Boolean = true) {
        History.connectionHistory.add(connection, favorite, offline)
        UiUtils.showToast(requireContext(), R.string.haf_connection_saved, 0)
    }

    /** The menu's save action of the screen [this$0]; [SaveHistoryRunnable] runs it. */
    class SaveAction(@JvmField val `this$0`: ConnectionFragment)
}
