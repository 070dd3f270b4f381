/*
 * Maps a checkout-status flow to a boolean flow: each collect wraps the downstream collector in
 * AvailabilityFlowCollector, which forwards isEnabled.
 */
package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

private class AvailabilityFlow(private val source: Flow<CheckoutStatus>) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        val transformCollector = AvailabilityFlowCollector(collector)
        source.collect(transformCollector)
    }
}
