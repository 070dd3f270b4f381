/*
 * Wraps emailState in a cold flow that emits one purchase action for each payment selection
 * resource it collects.
 */
package de.rendavia.mobility.purchase.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

internal fun CartViewModel.proceedStateFlow(): Flow<CartViewModel.PurchaseAction?> {
    return flow {
        emailState
            .collect { proceedStateMapCollector(it) }
    }
}
