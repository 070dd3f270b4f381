/*
 * Turns the chosen payment id into purchase actions: with no id the user is asked to pick a
 * payment type without animation, otherwise the unregistered payment types are loaded and each
 * status they emit is handed to proceedStatusLatestFlatMap.
 */
package de.rendavia.mobility.purchase.ui

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf

internal fun CartViewModel.proceedPaymentLatestFlatMap(it: String?): Flow<CartViewModel.PurchaseAction?> {
    return if (it == null) {
        flowOf<CartViewModel.PurchaseAction>(CartViewModel.PurchaseAction.SelectPaymentType(animate = false))
    } else {
        availablePaymentTypesUseCase.execute("de.rendavia.mobility.payment.api.UNREGISTERED")
            .flatMapLatest { proceedStatusLatestFlatMap(it) }
    }
}
