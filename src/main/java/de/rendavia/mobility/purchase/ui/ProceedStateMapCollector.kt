/*
 * Emits Proceed(false) when the selection carries a payment method, and otherwise SelectPayment,
 * animated only while the resource is Loading.
 */
package de.rendavia.mobility.purchase.ui

import talnolor.Resource
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<CartViewModel.PurchaseAction?>.proceedStateMapCollector(
    it: Resource<CartViewModel.PaymentSelection?>,
) {
    emit(
        when {
            // A missing selection counts the same as a selection without a payment method.
            it.dataOrNull()?.paymentMethod == null -> {
                CartViewModel.PurchaseAction.SelectPayment(
                    animate = it is Resource.Loading,
                )
            }

            else -> {
                CartViewModel.PurchaseAction.Proceed(false)
            }
        },
    )
}
