/*
 * Emits one navigation event to the login destination from the view model's external navigation
 * ids, with no arguments.
 */
package de.rendavia.mobility.purchase.ui

import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.CoroutineScope

internal class NavigateToLoginContinuation(
    private val viewModel: CartViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.navigationFlow.emit(
            Event(CartViewModel.NavigationEvent(viewModel.externalNavIds.loginDestinationId(), false, null))
        )
    }
}
