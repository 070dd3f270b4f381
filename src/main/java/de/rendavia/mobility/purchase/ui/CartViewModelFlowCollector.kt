/*
 * Re-exposes the flow held in an EmailStateFlow as a flow of payment options by running
 * selectedPaymentPreviewMapCollector on the downstream collector with the view model for each
 * value.
 */
package de.rendavia.mobility.purchase.ui

import talnolor.EmailStateFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class CartViewModelFlowCollector(
    private val source: EmailStateFlow,
    private val vm: CartViewModel
) : Flow<CartViewModel.PaymentOption> {
    public override suspend fun collect(collector: FlowCollector<CartViewModel.PaymentOption>) {
        source.flow.collect { collector.selectedPaymentPreviewMapCollector(vm, it) }
    }
}
