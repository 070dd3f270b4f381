/*
 * Runs one payment registration for the payment type named in the request and reports the outcome
 * through the view model's state and event flows. It first loads the available types, then sets a
 * loading state, calls the registration use case and routes each result kind to its own state and
 * signal. A failure emits an error and resets the state to idle.
 */
package talnolor

internal class StartPaymentRegistration(
    private val viewModel: PaymentRegistrationViewModel,
    private val request: PaymentRegistrationDestination.Registration,
) {

    suspend operator fun invoke() {
        val paymentTypes = viewModel.paymentTypesUseCase(null).awaitData()

        // If no type matches, it returns before Loading is set, so the state is left as it was.
        val paymentType = paymentTypes.firstOrNull { it.paymentTypeId == request.paymentTypeId }
            ?: return

        viewModel.registrationState.value = RegistrationState.Loading

        // Any Throwable from the use case is turned into a recoverable UiError.
        val result = try {
            viewModel.registrationUseCase(paymentType, viewModel.callbackUrls)
        } catch (e: Throwable) {
            viewModel.errorEvent.emit(UiError(e, ErrorKind.Recoverable))
            viewModel.registrationState.value = RegistrationState.Idle
            return
        }

        // For ClientToken and BrowserRedirect, the pending state is set before the event is
        // emitted.
        when(result) {
            is RegistrationResult.ClientToken -> {
                viewModel.registrationState.value = RegistrationState.TokenPending(result.paymentMethodId)
                viewModel.errorSignal.emit(Event(result.clientToken))
            }
            is RegistrationResult.BrowserRedirect -> {
                viewModel.registrationState.value = RegistrationState.BrowserPending(result.paymentMethodId)
                viewModel.finishSignal.emit(Event(result.browserUrl))
            }
            is RegistrationResult.Confirmed -> {
                viewModel.confirmRegistration(result.paymentMethodId, paymentMethodVerified = true, false, null)
            }
        }
    }
}
