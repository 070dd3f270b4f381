/*
 * Maps each incoming purchase state to one Boolean and forwards it to the wrapped collector.
 */
package de.rendavia.mobility.purchase.ui

import kotlinx.coroutines.flow.FlowCollector

internal class BooleanFlowEmitter(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<CartViewModel.PurchaseState?> {
    public override suspend fun emit(it: CartViewModel.PurchaseState?) {
        // Every state except Idle yields true, and a null state is not Idle, so it also yields
        // true.
        downstream.emit(it !is CartViewModel.PurchaseState.Idle)
    }
}
