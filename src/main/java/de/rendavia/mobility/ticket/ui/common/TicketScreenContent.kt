/*
 * Renders the ticket activity's Compose screen from the view model's UI state. An error state
 * shows an error view and a ticket state shows the ticket view; a null state draws nothing. Every
 * action object handed to these views is built with the activity, so retry, close, brightness and
 * app callbacks act on it.
 */
package de.rendavia.mobility.ticket.ui.common

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import talnolor.ErrorScreenState
import talnolor.RetryAction
import talnolor.TicketScreenState
import talnolor.showError
import talnolor.showTicketScreen

class TicketScreenContent(private val activity: TicketActivity) {

    @Composable
    fun Content() {
        // Collecting as state recomposes Content each time the view model publishes a new state,
        // so the branch below is chosen again for each state.
        val uiState = activity.viewModel.uiState.collectAsState()
        when (val state = uiState.value) {
            is ErrorScreenState -> showError(
                error = state,
                modifier = Modifier.fillMaxSize(),
                retryAction = RetryAction(activity),
                closeAction = FinishActivityAction(activity),
                openApp = ErrorMessageHandler(activity),
            )
            is TicketScreenState -> showTicketScreen(
                ticket = state.ticket,
                ticketState = state.ticketInfo,
                nativeHeaderState = state.ticketProduct,
                entitlementCode = state.validity,
                timeProvider = activity.timeProvider,
                animatedLogoState = state.logo,
                bitmap = state.qrCode,
                imageLoader = activity.imageLoader,
                toggleScreenBrightness = ToggleBrightnessReference(activity),
                close = FinishActivityReference(activity),
                ticketAction = ErrorMessageRelay(activity),
            )
            // A null state renders nothing, so the screen stays empty until a non-null state
            // arrives.
            null -> { /* Do nothing */
            }
        }
    }
}
