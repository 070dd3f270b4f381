/*
 * Emits one purchase action per payment types result: Proceed(true) if a selectable type exists,
 * Refresh otherwise.
 */
package de.rendavia.mobility.purchase.ui

import talnolor.AvailablePaymentType
import talnolor.Resource
import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<CartViewModel.PurchaseAction?>.proceedResultMapCollector(
    result: Resource<List<AvailablePaymentType>?>,
) {
    emit(
        when (result) {
            is Resource.Data -> {
                // A null list counts as empty, which yields Refresh: nothing to pay with.
                val paymentOptions = result.dataOrNull() ?: emptyList()
                // Selectable means neither disabled nor unavailable: one disabled type plus one
                // unavailable type gives Refresh, while a single enabled and available type is
                // enough for Proceed(true).
                val hasSelectablePaymentType = paymentOptions.any { !(it.paymentType.isDisabled || it.isUnavailable) }
                if (hasSelectablePaymentType) {
                    CartViewModel.PurchaseAction.Proceed(true)
                } else {
                    // Every result that is not Data also gives Refresh, through the else branch
                    // below.
                    CartViewModel.PurchaseAction.Refresh
                }
            }

            else -> CartViewModel.PurchaseAction.Refresh
        },
    )
}
