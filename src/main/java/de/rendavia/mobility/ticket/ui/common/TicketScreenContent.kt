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

/**
 * Renders the ticket screen from the activity's view model state and wires its actions back to the
 * activity.
 */
class TicketScreenContent(private val activity: TicketActivity) {

    @Composable
    fun Content() {
        // collectAsState makes this composable recompose each time the view model publishes a new
        // state.
        val uiState = activity.viewModel.uiState.collectAsState()
        when (val state = uiState.value) {
            is ErrorScreenState -> showError(
                error = state,
                modifier = Modifier.fillMaxSize(),
                retryAction = RetryAction(activity),
                closeAction = activity::finish,
                openApp = activity::startTicketAction,
            )
            is TicketScreenState -> showTicketScreen(
                ticket = state.ticket,
                ticketInfo = state.ticketInfo,
                ticketProduct = state.ticketProduct,
                ticketValidity = state.validity,
                timeProvider = activity.timeProvider,
                qrCode = state.qrCode,
                logo = state.logo,
                imageLoader = activity.imageLoader,
                toggleScreenBrightness = activity::toggleScreenBrightness,
                finish = activity::finish,
                openApp = activity::startTicketAction,
            )
            // No state yet, so nothing is drawn until the first error or ticket state arrives.
            null -> { /* Do nothing */
            }
        }
    }
}
