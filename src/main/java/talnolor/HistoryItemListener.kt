/*
 * Routes a clicked history item to one of three event streams by the ordinal of the view model's
 * current mode. Ordinal 0 posts a selected event, 1 to 3 a chosen event, and 4 to 6 an opened
 * event.
 */
package talnolor

import de.talnolor.data.history.HistoryItem
import de.talnolor.utils.livedata.postEvent

class HistoryItemListener(val viewModel: HistoryListScreen) : HistoryAdapter.ItemClickListener {

    override fun onItemClicked(item: HistoryItem) {
        // A null mode fails the cast, and any ordinal above 6 throws.
        when ((viewModel.mode.value as HistoryListMode).ordinal) {
            0 -> postEvent(viewModel.getEvents().selectedItemEvent, item)
            1, 2, 3 -> postEvent(viewModel.getEvents().chosenItemEvent, item)
            4, 5, 6 -> postEvent(viewModel.getEvents().openedItemEvent, item)
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
