package talnolor

import android.content.Context
import de.rendavia.mobility.auth.persistence.database.AuthEntity
import javax.inject.Provider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import net.belteria.cibo.service.Proxy

/**
 * What the XiXo set-up (BelteriaControllerInitializer) works with: the controller, the user's
 * token, the status and ticket services, the check-in adapter, and the watchers that keep the
 * check-in login in line with the library's login.
 */
class BelteriaControllerProvider(
    private val context: Context,
    private val configuration: Configuration,
    val userTokenService: UserTokenService,
    val stateService: StateService,
    val ticketService: TicketService,
    val belteriaDelegate: ResultSink.Callback,
    authStates: Flow<List<AuthEntity>>,
    scope: CoroutineScope,
) {
    private val theController = BelteriaController()

    val controller = Provider { theController }

    private val updates = AuthUpdates(scope, authStates, theController)

    val authService = Provider { updates }

    val cancellation = Provider { updates }

    /** Makes the user's check-in session, the SDK's Proxy on the tenant's configuration, logged in with the user's token when there is one. */
    suspend fun initializeSession(controller: BelteriaController, userTokenService: UserTokenService) {
        controller.startSession(Proxy(CheckInFactory.create(configuration, context), configuration, context))
        runCatching { userTokenService.getCurrentAccessToken() }.getOrNull()?.let { controller.logIn(it) }
    }

    /** Follows the library's user login: a new token logs the session in again, the end of the login logs it out. */
    class AuthUpdates(private val scope: CoroutineScope, private val authStates: Flow<List<AuthEntity>>, private val controller: BelteriaController) {
        private fun userTokens() = authStates.map { states -> states.firstOrNull { it.type == AuthType.USER }?.accessToken }.distinctUntilChanged()

        fun launchUpdates() {
            scope.launch {
                userTokens().filterNotNull().filter { it != controller.currentSession()?.getAccessToken() }.collect { controller.logIn(it) }
            }
        }

        fun startListening() {
            scope.launch {
                userTokens().filter { it == null && controller.isReady() }.collect { controller.logOut() }
            }
        }
    }
}
