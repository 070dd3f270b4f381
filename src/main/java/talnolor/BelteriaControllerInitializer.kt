/*
 * Prepares a controller in a fixed order. It flags the reservation start, creates a session only
 * when none exists, passes ticket and check-in data on, and sets the delegate. It then suspends
 * until the initialization callback supplies a Boolean, and starts auth updates and cancellation
 * listening only after the resulting state is set.
 */
package talnolor

import kotlinx.coroutines.suspendCancellableCoroutine

class BelteriaControllerInitializer(
    private val provider: BelteriaControllerProvider
) {

    suspend fun run(): BelteriaController {
        with(provider) {
            stateService.onReservationStarted()
            val controller = controller.get()
            if (controller.currentSession() == null) {
                initializeSession(controller, userTokenService)
            }

            val ticketManager = ticketService
            val ticket = controller.ticket()
            val checkInData = controller.checkInData()
            ticketManager.provideTicketAndCheckInData(ticket, checkInData)
            controller.setDelegate(belteriaDelegate)
            // Suspends until InitializationCallback resumes cont; cancelling the caller also
            // cancels this wait.
            val reservationComplete = suspendCancellableCoroutine<Boolean> { cont ->
                controller.setInitializationCallback(InitializationCallback(cont))
            }

            stateService.setServicesInitializationCompleteState(
                if (reservationComplete) {
                    ReadyXiXoState()
                } else if (controller.currentSession() != null) {
                    if (controller.isReady()) ReadyXiXoState() else NotReadyXiXoState()
                } else {
                    UnavailableXiXoState
                }
            )

            authService.get().launchUpdates()
            cancellation.get().startListening()
            return controller
        }
    }
}
