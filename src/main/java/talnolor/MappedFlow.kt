package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Maps each agreements result to dashboard content. A result without a value emits
 * DashboardContent.empty instead of ending the flow.
 */
class MappedFlow(private val upstream: Flow<AgreementsResult>) : Flow<DashboardContent> {
    override suspend fun collect(collector: FlowCollector<DashboardContent>) {
        upstream.collect(
            MappedFlowCollector(collector)
        )
    }

    class MappedFlowCollector(
        private val collector: FlowCollector<DashboardContent>
    ) : FlowCollector<AgreementsResult> {
        override suspend fun emit(value: AgreementsResult) {
            collector.emit(
                value.getOrNull() ?: DashboardContent.empty
            )
        }
    }
}
