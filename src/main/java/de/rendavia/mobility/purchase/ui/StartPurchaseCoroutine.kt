/*
 * Runs one purchase for a CartViewModel. It waits for the cart to finish loading and builds a
 * payment selection that depends on whether the user is authenticated. It then chooses either the
 * current cart or its item groups and calls the purchase use case. Finally it sets purchaseState
 * and emits follow-up work that matches the result kind.
 */
package de.rendavia.mobility.purchase.ui

import de.rendavia.mobility.purchase.ui.CartViewModel.PurchaseState
import talnolor.CartContent
import talnolor.CartPaymentState
import talnolor.CartSelection
import talnolor.Event
import de.rendavia.mobility.purchase.ui.PaymentSelection
import talnolor.PurchaseResult
import talnolor.Resource
import talnolor.firstMatching
import talnolor.firstValue

private suspend fun CartViewModel.startPurchaseCoroutine() {
    // Suspends until cart emits something other than Loading; the cast throws ClassCastException
    // if the value is not CartContent.
    val cartContent = cart.firstMatching { it !is Resource.Loading }.getOrThrow() as CartContent
    val groups = cartContent.groups
    // Guests pay by type: payment type and personalization data must already be set, otherwise
    // error() throws IllegalStateException; only ids of entries marked selected are passed on.
    val pay = if (!isAuthenticatedUseCase()) {
        val type = paymentSelectionTrigger.value ?: error("payment type not set")
        val data = refreshTrigger.value ?: error("personalization data not set")
        PaymentSelection.ByType(
            type,
            data,
            paymentTypeState.firstValue()
                .mapNotNull { entry -> entry.type.id.takeIf { entry.isSelected } }
        )
    } else {
        // no payment method is needed when the cart does not require payment
        val methodId = if (cartContent.paymentState !is CartPaymentState.NotRequired)
            manuallySelectedPaymentId() ?: error("payment method not selected")
        else null
        PaymentSelection.ByMethod(methodId, refreshTrigger.value)
    }
    val selection = if (useSelectedCart) {
        CartSelection.Current
    } else CartSelection.Items(groups)
    // Set before the suspending use case call, so the state reads Started while the purchase is in
    // flight.
    purchaseState.value = PurchaseState.Started
    when (val result = purchaseUseCase(selection, pay, callbackUrls)) {
        is PurchaseResult.Success -> {
            purchaseState.value = PurchaseState.Finished
            emitNavigationEvent()
        }
        is PurchaseResult.Redirect -> {
            purchaseState.value = PurchaseState.BrowserInteraction(result.interaction)
            events.emit(Event(result.event))
        }
        is PurchaseResult.PayPalData -> {
            purchaseState.value =
                PurchaseState.PayPalDataCollection(result.request, result.reference)
            collectPayPalData(result.request, result.reference)
        }
    }
}
