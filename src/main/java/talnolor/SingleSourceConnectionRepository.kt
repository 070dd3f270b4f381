package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Connection repository that wraps a single [RawConnectionRepository] and passes its calls on to it.
 * Its connections are combined with the request parameters and the current status.
 */
internal class SingleSourceConnectionRepository(
    private val wrapped: RawConnectionRepository
) : BaseConnectionRepository() {

    override fun start() {
        wrapped.start()
    }

    override fun stop() {
        wrapped.stop()
    }

    override fun connect(connection: Connection) {
        wrapped.connect(connection)
    }

    override fun clear() {
        // Clearing status makes the combined connections emit again without a config.
        status.value = null
        wrapped.clear()
    }

    /**
     * combine emits nothing until all three flows have emitted once. After that it emits on any
     * change.
     */
    override val connections: Flow<ConnectionsResult<CombinedConnections>> = combine(
        wrapped.connections, wrapped.requestParams, status
    ) { allConnectionsResult, requestParams, currentConnection ->

        // The second value of the result is left at its default
        ConnectionsResult(
            allConnectionsResult.state,
            data = (allConnectionsResult.data as Connection2?)?.let {
                // data must be a Connection2 or null. With null data the result has no connections
                // and the combiner is skipped.
                ConnectionsCombiner.combine(
                    current = it,
                    fresh = requestParams,
                    originalQuery = it.originalQuery,
                    config = currentConnection,
                )
            },
            scrollBackContext = allConnectionsResult.scrollBackContext,
            scrollForwardContext = allConnectionsResult.scrollForwardContext,
        )
    }

    override fun update(requestParams: RequestParams) = wrapped.update(requestParams)

    override fun refresh() = wrapped.refresh()

    override val requestParams: Flow<RequestParams>
        get() = wrapped.requestParams
}
