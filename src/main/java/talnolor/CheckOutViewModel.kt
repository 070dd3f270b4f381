/*
 * Drives login and check-out through the status held by StateService and a BelteriaController that
 * is awaited when needed. loginAndCheckOut proceeds only from LoggedOut: it marks LoggingIn,
 * fetches an access token and hands it to the controller. finishCheckOut first checks out when the
 * status is CheckedIn, then marks LoggingOut and asks the controller to log out.
 */
package talnolor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.Duration.Companion.seconds

class CheckOutViewModel(
    private val scope: CoroutineScope,
    private val computeContext: ComputeContext,
    private val isAuthenticatedUseCase: IsAuthenticatedUseCase,
    private val userTokenService: UserTokenService,
    private val stateService: StateService,
    private val checkOutUseCase: CheckOutUseCase,
    private val controller: Deferred<BelteriaController>
) {
    private val stateRef = AtomicReference<Job>()

    companion object {

        @JvmStatic
        suspend fun loginAndCheckOut(viewModel: CheckOutViewModel) {
            val loggingIn = LoggingIn
            val state = viewModel.stateService.status
            // Only the current status is read, and any status other than LoggedOut ends the call
            // without changes.
            val loginResult = state.first()
            if (loginResult !is LoggedOut) {
                return
            }
            viewModel.stateService.status.value = loggingIn
            val token: String = try {
                viewModel.userTokenService.getCurrentAccessToken() as String
            } catch (e: Throwable) {
                // only reset when no other state was set meanwhile
                viewModel.stateService.status.compareAndSet(loggingIn, LoggedOut)
                return
            }
            // The login suspends until the controller's Deferred completes.
            viewModel.controller.await().logIn(token)
        }

        @JvmStatic
        suspend fun finishCheckOut(viewModel: CheckOutViewModel) {
            val state = viewModel.stateService.status
            val current = state.first()
            if (current !is CheckedIn) {
                // The method returns only for LoggedOut or UnavailableStatus, so CheckingOut and
                // any other status go straight to logging out without a new check-out.
                if (current !== CheckingOut && (current is LoggedOut || current == UnavailableStatus)) {
                    return
                }
            } else {
                viewModel.checkOutUseCase()
                // If the status is still CheckedIn after five seconds, result is null and no
                // logout happens.
                val result = withTimeoutOrNull(5L.seconds) {
                    viewModel.stateService.status.first { it !is CheckedIn }
                }
                if (result == null) {
                    return
                }
            }
            try {
                viewModel.stateService.status.value = LoggingOut
            } catch (e: Throwable) {
                return
            }
            viewModel.controller.await().logOut()
        }
    }
}
