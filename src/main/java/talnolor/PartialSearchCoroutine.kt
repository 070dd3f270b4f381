/*
 * Suspendable call that runs a connection search with arguments captured at construction. The
 * optional request params are converted through ServiceRegistry first, and null is passed through
 * unchanged.
 */
package talnolor

class PartialSearchCoroutine(private val searchOptions: TalnolorRequestParams?, private val connection: Connection, private val section: Int, private val offset: Int, private val earlier: Boolean, completion: kotlin.coroutines.Continuation<*>?) : suspend (DataSource) -> Result<Connection2> {

    override suspend operator fun invoke(connectionSearch: ConnectionSearch): Result<Connection2> {
        val updatedOptions = if (searchOptions==null) null else ServiceRegistry.convert(searchOptions)
        return connectionSearch.search(
            updatedOptions,
            connection,
            section,
            offset,
            earlier
        )
    }
}
