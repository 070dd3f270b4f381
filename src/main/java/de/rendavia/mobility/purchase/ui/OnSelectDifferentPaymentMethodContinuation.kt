/*
 * Sends the user to pick another payment method. The screen and its arguments depend on whether
 * the user is authenticated, and exactly one navigation event is emitted at the end.
 */
package de.rendavia.mobility.purchase.ui

import android.os.Bundle
import androidx.core.os.bundleOf
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.CoroutineScope

internal class OnSelectDifferentPaymentMethodContinuation(
    private val viewModel: CartViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val navEvent: CartViewModel.NavigationEvent
        val isAuthenticated = viewModel.isAuthenticatedUseCase()
        val externalNavIds = viewModel.externalNavIds
        // Guests go to the payment type selection screen, flagged for type selection and for the
        // unregistered method list.
        if (!isAuthenticated) {
            val destinationId = externalNavIds.paymentTypeSelectionDestinationId()
            val navArgs = Bundle().apply {
                putBoolean("de.rendavia.mobility.payment.api.PAYMENT_TYPE_SELECTION", true)
                putString(
                    "de.rendavia.mobility.payment.api.PAYMENT_METHOD_LIST_TYPE",
                    "de.rendavia.mobility.payment.api.UNREGISTERED"
                )
            }
            navEvent = CartViewModel.NavigationEvent(destinationId, false, navArgs)
        } else {
            val destinationId = externalNavIds.paymentMethodListDestinationId()
            // Logged-in users go to their payment method list. The current manual choice, if there
            // is one, is passed as the current method id; without one the event carries no
            // arguments.
            val paymentMethodId = viewModel.getManuallySelectedPaymentId()
            val navArgs = if (paymentMethodId != null) {
                bundleOf(Pair("de.rendavia.mobility.payment.api.CURRENT_PAYMENT_METHOD_ID", paymentMethodId))
            } else {
                null
            }
            navEvent = CartViewModel.NavigationEvent(destinationId, false, navArgs)
        }
        viewModel.navigationFlow.emit(Event(navEvent))
    }
}
