package talnolor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.data.history.HistoryItem

/** View model of a screen with the start/destination form ([formState]). */
abstract class HomeScreenViewModelBase : ViewModel() {

    abstract val formState: FormState

    /** A one-time request to focus a field; [consume] is true once. */
    class FocusEvent {
        private var consumed = false

        fun consume(): Boolean = !consumed.also { consumed = true }
    }

    /**
     * The state of the form: the texts and locations of start and destination, focus requests,
     * the suggestions for the field being typed in, a loading flag and a message; the history item
     * shown and the results for it. A typed text goes to [onTextEntered].
     */
    class FormState(private val onTextEntered: (text: String, start: Boolean) -> Unit) {
        val startText = MutableLiveData<String?>(null)
        val destinationText = MutableLiveData<String?>(null)
        val startFocusEvent = MutableLiveData<FocusEvent?>(FocusEvent())
        val destinationFocusEvent = MutableLiveData<FocusEvent?>(null)
        val startLocation = MutableLiveData<GeoPoint2?>(null)
        val destinationLocation = MutableLiveData<GeoPoint2?>(null)
        val suggestions = MutableLiveData<List<GeoPoint2>?>(null)
        val showLoading = MutableLiveData<Boolean?>(false)
        val message = MutableLiveData<CharSequence?>(null)
        val historyItem = MutableLiveData<HistoryItem?>(null)
        val historyDetailsVisible = MutableLiveData<Boolean?>(false)
        val results = MutableLiveData<List<GeoPoint2>?>(null)

        /** The field that was typed in last: true for the start. */
        var startActive = true
            private set

        fun enterStartText(text: String) = enter(text, true)

        fun enterDestinationText(text: String) = enter(text, false)

        private fun enter(text: String, start: Boolean) {
            startActive = start
            (if (start) startText else destinationText).value = text
            (if (start) startLocation else destinationLocation).value = null
            onTextEntered(text, start)
        }
    }
}
