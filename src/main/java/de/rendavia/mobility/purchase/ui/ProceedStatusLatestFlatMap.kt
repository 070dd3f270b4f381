/*
 * Maps the status of the payment types load to actions: Loading shows the payment type picker
 * animated, and any other status switches to proceedResultFlow.
 */
package de.rendavia.mobility.purchase.ui

import talnolor.Resource
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal fun CartViewModel.proceedStatusLatestFlatMap(
    availablePaymentTypesStatus: Resource<*>,
): Flow<CartViewModel.PurchaseAction?> {
    return when (availablePaymentTypesStatus) {
        is Resource.Loading -> flowOf(
            CartViewModel.PurchaseAction.SelectPaymentType(animate = true),
        )

        else -> {
            // The status is not read further here, because proceedResultFlow takes its results
            // from paymentTypesState.
            proceedResultFlow()
        }
    }
}
