/*
 * Finishes a purchase that is waiting on a browser step when the browser returns with a URI.
 */
package de.rendavia.mobility.purchase.ui

import kotlinx.coroutines.CoroutineScope

internal class HandleBrowserCallbackContinuation(
    private val viewModel: CartViewModel,
    private val uri: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val purchaseState = viewModel.purchaseState.value
        // In any other purchase state the callback is ignored.
        if (purchaseState is CartViewModel.PurchaseState.BrowserInteraction) {
            // The query string is cut off before comparing, so the success URL followed by
            // "?token=..." still matches, and a null uri compares as false.
            val isCallbackUrl = uri?.substringBefore('?') == viewModel.callbackUrls.success
            viewModel.confirmOrder(purchaseState.order, isCallbackUrl, null)
        }
    }
}
