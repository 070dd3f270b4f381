package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * A [Flow] that passes on every result of the upstream flow except [AgreementsResult.Loading].
 */
@Suppress("UNCHECKED_CAST")
internal class UserServiceStatusFlow(
    private val upstream: Flow<AgreementsResult<*>>,
) : Flow<AgreementsResult<List<ServiceStatus>>> {
    override suspend fun collect(collector: FlowCollector<AgreementsResult<List<ServiceStatus>>>) {
        upstream.collect {
           if (it !is AgreementsResult.Loading) {
               // Every non-Loading result is expected to carry a List<ServiceStatus>, and the
               // unchecked cast does not check this.
               collector.emit(it as AgreementsResult<List<ServiceStatus>>)
           }
        }
    }
}
