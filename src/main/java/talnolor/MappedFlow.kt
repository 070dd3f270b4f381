/*
 * Turns a flow of AgreementsResult values into a flow of DashboardContent: collecting it collects
 * the upstream through a wrapper collector that forwards each result's value, or
 * DashboardContent.empty when getOrNull gives null.
 */
package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MappedFlow(private val upstream: Flow<AgreementsResult<DashboardContent>>) : Flow<DashboardContent> {
    override suspend fun collect(collector: FlowCollector<DashboardContent>) {
        upstream.collect(
            MappedFlowCollector(collector)
        )
    }

    class MappedFlowCollector(
        private val collector: FlowCollector<DashboardContent>
    ) : FlowCollector<AgreementsResult<DashboardContent>> {
        override suspend fun emit(value: AgreementsResult<DashboardContent>) {
            collector.emit(
                value.getOrNull() ?: DashboardContent.empty
            )
        }
    }
}

/** What a dashboard shows of a loaded result; [empty] where the result holds none. */
class DashboardContent {
    companion object {
        val empty = DashboardContent()
    }
}
