/*
 * Rebuilds a cart after the view model is recreated: saved products go back into cartService, then
 * the purchase step in purchaseState is reset or resumed.
 */
package de.rendavia.mobility.purchase.ui

import androidx.lifecycle.SavedStateHandle

internal suspend fun CartViewModel.restoreState(
    savedStateHandle: SavedStateHandle
) {
    // If the key is absent or holds null, the cart is left as it is.
    savedStateHandle.get<List<CartProduct>>("de.rendavia.mobility.purchase.api.CART_PRODUCT_LIST")?.let { cartProducts ->
        cartService.setProducts(cartProducts)
    }

    // Confirming re-runs confirmOrder with its stored order and success value, while
    // BrowserInteraction, Idle and null leave the state untouched.
    when (val flowState = purchaseState.value) {
        is CartViewModel.PurchaseState.Started -> {
            // A purchase that was only started goes back to idle.
            purchaseState.value = CartViewModel.PurchaseState.Idle
        }

        is CartViewModel.PurchaseState.Confirming -> confirmOrder(flowState.order, flowState.success, null)
        CartViewModel.PurchaseState.Finished -> emitNavigationEvent()
        is CartViewModel.PurchaseState.BrowserInteraction -> Unit
        is CartViewModel.PurchaseState.PayPalDataCollection -> collectPayPalData(
            flowState.order,
            flowState.clientToken,
        )
        CartViewModel.PurchaseState.Idle -> Unit
        null -> Unit
    }
}
