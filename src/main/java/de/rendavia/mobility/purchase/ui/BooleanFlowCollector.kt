/*
 * Turns a stream of nullable purchase states into a Boolean stream by wrapping each downstream
 * collector in BooleanFlowEmitter.
 */
package de.rendavia.mobility.purchase.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class BooleanFlowCollector(
    private val source: Flow<CartViewModel.PurchaseState?>
) : Flow<Boolean> {
    public override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect(BooleanFlowEmitter(collector))
    }
}
