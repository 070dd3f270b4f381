/*
 * Forwards only each status's isEnabled value to the wrapped downstream collector, one emission
 * per upstream status.
 */
package talnolor

import kotlinx.coroutines.flow.FlowCollector

internal class AvailabilityFlowCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<CheckoutStatus> {
    override suspend fun emit(value: CheckoutStatus) {
        downstream.emit(value.isEnabled)
    }
}
