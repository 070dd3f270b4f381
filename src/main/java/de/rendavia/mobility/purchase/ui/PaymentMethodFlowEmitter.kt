/*
 * Unwraps each agreements result into the payment selection it holds and forwards that selection
 * downstream.
 */
package de.rendavia.mobility.purchase.ui

import talnolor.AgreementsResult
import talnolor.PaymentSelectionHolder
import talnolor.PaymentSelectionState
import kotlinx.coroutines.flow.FlowCollector

internal class PaymentMethodFlowEmitter(
    private val downstream: FlowCollector<PaymentSelectionState>
) : FlowCollector<AgreementsResult<PaymentSelectionHolder>> {
    public override suspend fun emit(it: AgreementsResult<PaymentSelectionHolder>) {
        var paymentSelectionHolder = it.dataOrNull()
        // When dataOrNull gives null or the holder has no selection, None is sent instead, so
        // downstream never receives null.
        downstream.emit(paymentSelectionHolder?.selection ?: PaymentSelectionState.None)
    }
}
