package talnolor

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.setEvent
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch
import java.time.LocalTime

class ConnectionDetailsViewModel(application: Application) : AndroidViewModel(application) {
    /** How the details' messages are shown: by their icons. */
    val messages = MessageList(MessageType.ICON)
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

    private val connectionState = MutableStateFlow<Connection?>(null)
    /** The connection that the details show. */
    val connection: StateFlow<Connection?> = connectionState
    private val refreshedState = MutableStateFlow(false)
    /** Whether the shown connection's realtime data came from a refresh. */
    val refreshing: StateFlow<Boolean> = refreshedState
    private val detailsState = MutableStateFlow<SectionDetails?>(null)
    /** The stops of the section whose details the user opened, null when none is open. */
    val details: StateFlow<SectionDetails?> = detailsState
    /** Whether a refresh of the connection is on its way (the busy flag of its request). */
    val refreshingConnection: Flow<Boolean> = busy.asFlow()
    /** How much of the shown connection lies behind by the clock (0 to 1), again each minute. */
    @OptIn(ExperimentalCoroutinesApi::class)
    val tileProgress: Flow<Float> = connection.transformLatest { shown ->
        while (shown != null) {
            emit(progress(shown, LocalTime.now()))
            delay(60_000)
        }
    }

    /** Shows [connection] in the details. */
    fun show(connection: Connection) {
        connectionState.value = connection
    }

    /** Fetches the shown connection again with its current realtime data; a failure goes to [errors]. */
    fun refreshConnection() {
        val shown = connection.value ?: return
        request(busyFlag) {
            reconstruct(shown).onSuccess {
                connectionState.value = it.connections.single()
                refreshedState.value = true
            }
        }
    }

    /** Opens the stops of section [section] (its journey by JOURNEY_MATCH), or closes them when open. */
    fun onDetailsClicked(section: Int) {
        if (details.value?.section == section) {
            detailsState.value = null
            return
        }
        val shown = connection.value?.secL?.getOrNull(section) ?: return
        viewModelScope.launch {
            loadingFlag.value = true
            runCatching {
                val req = HciJourneyMatchRequest(shown.jny, stop = shown.dep)
                val journey = (HciRequester(HciConfigurationProvider.getConfiguration(getApplication<Application>())).request(req, HciMethod.JOURNEY_MATCH).res as HciJourneyListResult)
                    .jnyL.first { it.name == shown.jny }
                val stops = journey.stopL.map { it.name }
                journey.stopL.subList(stops.indexOf(shown.dep), stops.indexOf(shown.arr) + 1)
            }.fold(
                onSuccess = { detailsState.value = SectionDetails(section, it) },
                onFailure = { errorEvents.setEvent(it) }
            )
            loadingFlag.value = false
        }
    }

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

/** The stops that the journey of section [section] calls at on it. */
class SectionDetails(val section: Int, val stops: List<HciJourneyStop>)

/** The part of [connection] (by realtime where known) that lies before [now], 0 to 1, on the day it runs. */
fun progress(connection: Connection, now: LocalTime): Float {
    fun minutes(hhmmss: String) = (hhmmss.dropLast(6).toIntOrNull() ?: 0) * 24 * 60 + hhmmss.takeLast(6).let { it.take(2).toInt() * 60 + it.substring(2, 4).toInt() }
    val first = connection.secL.first()
    val last = connection.secL.last()
    val dep = minutes(first.rtDepTime ?: first.depTime)
    val arr = minutes(last.rtArrTime ?: last.arrTime).let { if (it < dep) it + 24 * 60 else it }
    val current = (now.hour * 60 + now.minute).let { if (it < dep && it + 24 * 60 <= arr) it + 24 * 60 else it }
    return ((current - dep).toFloat() / (arr - dep).coerceAtLeast(1)).coerceIn(0f, 1f)
}
