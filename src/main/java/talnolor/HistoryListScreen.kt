package talnolor

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.data.history.HistoryItem
import de.talnolor.utils.livedata.Event

/** What a tap on a history list's item does ([HistoryItemListener]): select it, choose it as a request's location, or open it. */
enum class HistoryListMode { SELECT, CHOOSE_START, CHOOSE_TARGET, CHOOSE_VIA, OPEN_LOCATION, OPEN_CONNECTION, OPEN_ALL }

/** The history list's items as an adapter shows them; [ItemClickListener] hears a tap on one. */
class HistoryAdapter {
    fun interface ItemClickListener {
        fun onItemClicked(item: HistoryItem)
    }
}

/** The state of a history list: its [mode], and the events of its tapped items. */
class HistoryListScreen : ViewModel() {
    val mode = MutableLiveData(HistoryListMode.SELECT)

    /** The events of the list's items: selected, chosen for a request, opened. */
    class Events {
        val selectedItemEvent = MutableLiveData<Event<HistoryItem>>()
        val chosenItemEvent = MutableLiveData<Event<HistoryItem>>()
        val openedItemEvent = MutableLiveData<Event<HistoryItem>>()
    }

    private val events = Events()

    fun getEvents() = events
}
