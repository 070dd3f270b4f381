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
    private val stateService: CheckOutStateService,
    private val checkOutUseCase: CheckOutUseCase,
    private val controller: Deferred<SessionController>
) {
    private val stateRef = AtomicReference<Job>()

    companion object {

        @JvmStatic
        suspend fun loginAndCheckOut(viewModel: CheckOutViewModel) {
            val loggingIn = LoggingIn
            val state = viewModel.stateService.state
            val loginStateFlow = LoginStateFlow(state)
            val loginResult = loginStateFlow.first()
            if (loginResult !is LoggedOut) {
                return
            }
            viewModel.stateService.update(loggingIn)
            val token: String = try {
                // A non-String token fails the cast and takes the same reset path as a failed
                // fetch.
                viewModel.userTokenService.getToken() as String
            } catch (e: Throwable) {
                // only reset when no other state was set meanwhile
                viewModel.stateService.mutableState.compareAndSet(loggingIn, LoggedOut)
                return
            }
            viewModel.controller.await().logIn(token)
        }

        @JvmStatic
        suspend fun finishCheckOut(viewModel: CheckOutViewModel) {
            val state = viewModel.stateService.state
            val checkOutStateFlow = CheckOutStateFlow(state)
            val current = checkOutStateFlow.first()
            if (current !is CheckedIn) {
                // LoggedOut and idle end here; pending or any other state falls through to the
                // logout.
                if (current !is CheckOutPending && (current is LoggedOut || current == IdleState)) {
                    return
                }
            } else {
                viewModel.checkOutUseCase()
                // Waits at most five seconds for the state to leave CheckedIn; on timeout no
                // logout is attempted.
                val result = withTimeoutOrNull(5L.seconds) {
                    viewModel.stateService.state.first { it !is CheckedIn }
                }
                if (result == null) {
                    return
                }
            }
            // If publishing LoggingOut throws, the controller is never told to log out.
            try {
                viewModel.stateService.update(LoggingOut)
            } catch (e: Throwable) {
                return
            }
            viewModel.controller.await().logOut()
        }
    }
}
