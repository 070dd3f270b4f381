/*
 * Maps a proceed request to purchase actions: a null input gives a single Dismiss, and anything
 * else yields the actions that follow the payment selection trigger.
 */
package de.rendavia.mobility.purchase.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

internal fun CartViewModel.proceedLatestFlatMap(it: Any?): Flow<CartViewModel.PurchaseAction?> {
    return if (it == null) {
        flowOf<CartViewModel.PurchaseAction>(CartViewModel.PurchaseAction.Dismiss)
    } else {
        // Inside the lambda, it is each trigger emission, not this function's argument, and
        // flatMapLatest drops the previous inner flow on every new emission.
        paymentSelectionTrigger
            .flatMapLatest { proceedPaymentLatestFlatMap(it) }
    }
}
