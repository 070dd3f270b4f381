/*
 * Handles uncaught check-in coroutine failures: posts a retry signal, resets the stored check-in
 * state to idle, then publishes the exception on the event stream as an AuthResult.
 */
package talnolor

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler

private class CheckInErrorHandler(private val viewModel: DashboardViewModel) : CoroutineExceptionHandler,
    AbstractCoroutineContextElement(CoroutineExceptionHandler) {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        viewModel.checkInRetry.post(Unit)
        viewModel.checkInStateStore.update(CheckInState.CheckInStateIdle, "checkInState")
        viewModel.eventStream.value = AuthResult(exception)
    }
}
