/*
 * Runs an OAuth authorization-code login whose progress lives in a state handle under
 * class-prefixed keys. prepareLogin resets the session state, records the registration flag and
 * moves to Starting. handleAuthUri then exchanges the redirect URI's code, with the saved session
 * state and code verifier, for a login id and confirms that login; a null URI cancels instead. If
 * confirmation throws LoginConfirmException, the id is kept so confirmLoginAfterDelay can retry
 * only that step. The auth state is mapped into uiState, and exceptions go to a
 * LoginExceptionHandler, while exceptionState, emptied at each new attempt, is exposed read-only.
 */
package talnolor

import android.net.Uri
import kotlin.coroutines.coroutineContext

class OAuthLoginHandler(
    internal val endpointsUseCase: OAuthEndpointsUseCase,
    private val oAuthLoginCompletionUseCase: OAuthLoginCompletionUseCase,
    internal val oAuthConfiguration: AuthConfig,
    private val loginConfirmUseCase: LoginConfirmUseCase,
    private val computeContext: ComputeContext,
    private val stateHandle: StateHandle,
    scope: CoroutineContextHolder
) : OAuthLoginController {

    internal val sessionData = PkceCodeChallenge(stateHandle, computeContext)

    /**
     * Read from stateHandle under authStateKey with Idle as the default; setState writes the same
     * key.
     */
    override val state = stateHandle.getStateFlow(OAuthLoginController.AuthState.Idle, authStateKey)

    private val callbackHandler = LoginExceptionHandler(this)

    @set:JvmName("storeSessionState")
    private var sessionState by savedStateProperty<String?>(stateHandle, sessionStateKey, null)
    /**
     * Non-null only after a confirmation failed; it holds the login id that confirmLoginAfterDelay
     * retries.
     */
    private var failedConfirmAuthId by savedStateProperty<Long?>(stateHandle, failedConfirmAuthIdKey, null)

    override var isForRegistration: Boolean by savedStateProperty(stateHandle, registrationKey, false)


    private val initial = Event2.empty
    private val dispatcher = SharingPolicy.eagerly

    private val _flow = AuthUriFlow(AuthFlowSource(state), this)
    private val flow = FlowExtensions.mapWith(kotlinx.coroutines.flow.flow { _flow.collectInto(this) }, AuthStateMapper(this, null))
    /**
     * Turned into a state flow in scope, with an empty event as its starting value.
     */
    private val uiStateFlow = FlowExtensions.stateIn(flow, scope, dispatcher, initial)

    internal val exceptionState = ResultFactory.wrap(initial)

    override val exception = FlowExtensions.asReadOnly(exceptionState)

    override val uiState
        get() = uiStateFlow


    override fun start() {
        setState(OAuthLoginController.AuthState.Started)
    }

    override fun cancel() {
        // The error is cleared before the state changes.
        exceptionState.setValue(Event2.empty)
        setState(OAuthLoginController.AuthState.Canceled)
    }

    override suspend fun handleAuthUri(uri: Uri?) {
        if (uri == null) {
            setState(OAuthLoginController.AuthState.Canceled)
            return
        }

        try {
            // Marks the attempt started and clears any earlier error before the exchange runs.
            setState(OAuthLoginController.AuthState.Started)
            exceptionState.setValue(Event2.empty)
            loginWithAuthUri(uri)
        } catch (e: Throwable) {
            // Checks the coroutine is still active first, so a cancellation is not passed on as a
            // login failure.
            ensureActive(coroutineContext)
            callbackHandler.handleException(coroutineContext, e)
        }
    }

    override fun prepareLogin(forRegistration: Boolean) {
        // Drops the session state of any earlier attempt before the new one begins.
        setSessionState(null)
        isForRegistration = forRegistration
        exceptionState.setValue(Event2.empty)
        setState(OAuthLoginController.AuthState.Starting)
    }

    override suspend fun confirmLoginAfterDelay() {
        // Does nothing unless an earlier confirmation failed and left its id.
        val authId = failedConfirmAuthId ?: return
        try {
            setState(OAuthLoginController.AuthState.Started)
            exceptionState.setValue(Event2.empty)
            retryConfirmLogin(authId)
        } catch (e: Throwable) {
            ensureActive(coroutineContext)
            callbackHandler.handleException(coroutineContext, e)
        }
    }

    // Remembers the id on failure so that the confirmation can be retried later.
    suspend fun retryConfirmLogin(delay: Long) {
        // Only LoginConfirmException saves the id; other failures propagate without it, and
        // success clears it after completeLogin and the Complete state.
        try {
            loginConfirmUseCase.confirmLogin()
            oAuthLoginCompletionUseCase.loginRepository.completeLogin(delay)
            setState(OAuthLoginController.AuthState.Complete)
            failedConfirmAuthId = null
        } catch (e: LoginConfirmException) {
            failedConfirmAuthId = delay
            throw e
        }
    }


    fun setSessionState(value: String?) {
        sessionState = value
    }

    fun setState(newState: OAuthLoginController.AuthState) {
        stateHandle.put(newState, authStateKey)
    }

    @Throws(AuthResponseException::class, InvalidAuthStateException::class, AuthCodeException::class)
    suspend fun loginWithAuthUri(uri: Uri) {

        var loginId: Long
        // Session state is cleared whether the exchange succeeds or throws, so one state value
        // serves one exchange at most.
        try {
            loginId = oAuthLoginCompletionUseCase.exchangeAuthorizationCode(
                authConfig = oAuthConfiguration,
                redirectUri = uri,
                state = sessionState,
                codeVerifier = sessionData.codeVerifierState
            )
        } catch (e: Throwable) {
            setSessionState(null)
            throw e
        }
        setSessionState(null)
        // The id returned by the exchange is confirmed now and is saved for retry if confirmation
        // fails.
        retryConfirmLogin(loginId)
    }

    interface Factory : OAuthLoginControllerFactory

    companion object {
        /**
         * Each key is prefixed with the class name to keep it apart from other entries in the same
         * state handle.
         */
        private val authStateKey = OAuthLoginHandler::class.java.name + ".AUTH_STATE"
        private val sessionStateKey = OAuthLoginHandler::class.java.name + ".SESSION_STATE"
        private val failedConfirmAuthIdKey = OAuthLoginHandler::class.java.name + ".FAILED_CONFIRM_AUTH_ID"
        private val registrationKey = OAuthLoginHandler::class.java.name + ".REGISTRATION"
    }
}
