/*
 * Wraps paymentTypesState in a cold flow that emits one purchase action for each payment types
 * result it collects.
 */
package de.rendavia.mobility.purchase.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun CartViewModel.proceedResultFlow(): Flow<CartViewModel.PurchaseAction?> {
    return flow {
        paymentTypesState
            .collect { result ->
                proceedResultMapCollector(result)
            }
    }
}
