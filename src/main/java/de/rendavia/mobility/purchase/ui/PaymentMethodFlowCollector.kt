/*
 * Turns the state of a result holder into a flow of payment selection states by collecting the
 * holder's state and wrapping each downstream collector in PaymentMethodFlowEmitter.
 */
package de.rendavia.mobility.purchase.ui

import talnolor.AgreementsResult
import talnolor.PaymentSelectionHolder
import talnolor.PaymentSelectionState
import talnolor.ResultStateHolder
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class PaymentMethodFlowCollector(
    private val source: ResultStateHolder<AgreementsResult<PaymentSelectionHolder>>
) : Flow<PaymentSelectionState> {
    public override suspend fun collect(collector: FlowCollector<PaymentSelectionState>) {
        source.state.collect(PaymentMethodFlowEmitter(collector))
    }
}
