package talnolor

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/** The state of a connection search: none asked, running, done or failed with [Error.error]. */
sealed class ConnectionsState {
    object None : ConnectionsState()
    object Loading : ConnectionsState()
    object Loaded : ConnectionsState()
    class Error(val error: Throwable) : ConnectionsState()
}

/** A connection search's result: its [state], the [data] found and the server's paging contexts. */
class ConnectionsResult<T>(
    val state: ConnectionsState,
    val data: T? = null,
    val scrollBackContext: String? = null,
    val scrollForwardContext: String? = null,
)

/** The connections found for [originalQuery], with the request as it is now ([requestParams]) and the connection chosen among them, if any. */
class CombinedConnections(
    val connections: List<Connection>,
    val requestParams: RequestParams,
    val originalQuery: RequestParams?,
    val selected: Connection?,
)

object ConnectionsCombiner {
    /** Joins a search result with the current request and the chosen connection (kept only while it is among the result's). */
    fun combine(current: Connection2, fresh: RequestParams, originalQuery: RequestParams?, config: Connection?): CombinedConnections =
        CombinedConnections(current.connections, fresh, originalQuery, config?.takeIf { it in current.connections })
}

/** A source of connections for a request; [status] is the connection chosen from them (null: none). */
abstract class BaseConnectionRepository {
    val status = MutableStateFlow<Connection?>(null)

    abstract val connections: Flow<ConnectionsResult<CombinedConnections>>
    abstract val requestParams: Flow<RequestParams>

    abstract fun start()
    abstract fun stop()
    abstract fun connect(connection: Connection)
    abstract fun clear()
    abstract fun update(requestParams: RequestParams)
    abstract fun refresh()
}

/**
 * The connections of the HCI trip search ([service]): each request handed to [update] (and
 * [refresh] for the last one) is searched while the repository is started, a newer request
 * replacing a running search. [connect] shows one known connection without a search.
 */
class RawConnectionRepository(private val service: HciTripService, private val scope: CoroutineScope) {

    private val params = MutableSharedFlow<RequestParams>(replay = 1, extraBufferCapacity = 1)
    private val results = MutableSharedFlow<ConnectionsResult<Connection2>>(replay = 1, extraBufferCapacity = 1)
    private val searches = Channel<RequestParams>(Channel.CONFLATED)
    private var job: Job? = null

    val connections: Flow<ConnectionsResult<Connection2>> get() = results
    val requestParams: Flow<RequestParams> get() = params

    fun start() {
        if (job == null) job = scope.launch { searches.receiveAsFlow().collectLatest { search(it) } }
    }

    fun stop() {
        job?.cancel()
        job = null
    }

    fun update(requestParams: RequestParams) {
        params.tryEmit(requestParams)
        searches.trySend(requestParams)
    }

    fun refresh() {
        params.replayCache.lastOrNull()?.let { searches.trySend(it) }
    }

    fun connect(connection: Connection) {
        results.tryEmit(ConnectionsResult(ConnectionsState.Loaded, data = Connection2(connections = listOf(connection), originalQuery = params.replayCache.lastOrNull())))
    }

    fun clear() {
        results.tryEmit(ConnectionsResult(ConnectionsState.None))
    }

    private suspend fun search(request: RequestParams) = Action(request).execute(results)

    /** One search for [request]: its states (loading, then the connections or the error) go to the session. */
    inner class Action(private val request: RequestParams) {
        suspend fun execute(session: FlowCollector<ConnectionsResult<Connection2>>) {
            session.emit(ConnectionsResult(ConnectionsState.Loading))
            val result = try {
                ConnectionsResult(ConnectionsState.Loaded, data = Connection2(connections = service.searchConnections(ConnectionRequest(request as TalnolorRequestParams)), originalQuery = request))
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                ConnectionsResult<Connection2>(ConnectionsState.Error(e))
            }
            session.emit(result)
        }
    }
}
