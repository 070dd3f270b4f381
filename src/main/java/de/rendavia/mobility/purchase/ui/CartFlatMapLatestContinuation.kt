/*
 * Builds the payment-method flow for one payment selection state and forwards all of its values to
 * the given collector. The invoke signature has the shape of a transformLatest block over
 * selection states.
 */
package de.rendavia.mobility.purchase.ui

import talnolor.GetFixedPaymentMethodUseCase
import talnolor.GetPaymentMethodByIdUseCase
import talnolor.PaymentSelectionState
import talnolor.SelectionFlow
import talnolor.jw5
import talnolor.mx5
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest

internal class CartFlatMapLatestContinuation(
    private val viewModel: CartViewModel,
    private val paymentMethodByIdUseCase: GetPaymentMethodByIdUseCase,
    private val fixedPaymentMethodUseCase: GetFixedPaymentMethodUseCase
) : suspend (FlowCollector<Any?>, PaymentSelectionState) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Any?>, state: PaymentSelectionState) {
        // With no selection, the manually chosen method goes through mx5.a, repeated values are
        // dropped, a newer value cancels work still running for the older one, and the flag is
        // false. With a selection, the method is looked up by its id through jw5 with
        // PaymentMethodByIdAction, and the flag is true.
        val selectionFlow = when (state) {
            // Without a selected payment method the manually chosen one is followed
            PaymentSelectionState.None -> SelectionFlow(
                mx5.a(viewModel.manuallySelectedPaymentMethod)
                    .distinctUntilChanged()
                    .transformLatest(SelectedPaymentMethodLatestFlatMap(viewModel, fixedPaymentMethodUseCase)),
                false
            )
            is PaymentSelectionState.Selected -> SelectionFlow(
                jw5(paymentMethodByIdUseCase(state.id), PaymentMethodByIdAction(viewModel, state)),
                true
            )
        }
        // emitAll suspends until the chosen flow completes and forwards each of its values in
        // order.
        collector.emitAll(selectionFlow)
    }
}
