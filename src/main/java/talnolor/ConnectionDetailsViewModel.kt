package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.setEvent
import kotlinx.coroutines.launch

class ConnectionDetailsViewModel(application: Application) : AndroidViewModel(application) {
    private val resultEvents = MutableLiveData<Event<Connection2>>(null)
    val results: LiveData<Event<Connection2>> = resultEvents
    private val errorEvents = MutableLiveData<Event<Throwable>>(null)
    val errors: LiveData<Event<Throwable>> = errorEvents
    val loadingFlag = MutableLiveData(false)
    val loading: LiveData<Boolean> = loadingFlag
    private val busyFlag = MutableLiveData(false)
    val busy: LiveData<Boolean> = busyFlag
    private val dataSource = OnlineDataSource(application)
    private val requestRunner = ControlledRunner<Unit>()

    /**
     * The loadingFlag parameter hides the property, so callers choose which flag this request
     * toggles, e.g. loading or busy.
     */
    fun request(loadingFlag: MutableLiveData<Boolean>, block: suspend DataSource.() -> Result<Connection2>) {
        viewModelScope.launch {
            // Starting a new request cancels the one still running, so only the latest result or
            // error is delivered.
            requestRunner.cancelPreviousThenRun {
                loadingFlag.value = true
                // Success and failure each go to their own event stream; the flag is reset only
                // after one of them is set.
                dataSource.block().fold(
                    onSuccess = { resultEvents.setEvent(it) },
                    onFailure = { errorEvents.setEvent(it) }
                )
                loadingFlag.value = false
            }
        }
    }
}
