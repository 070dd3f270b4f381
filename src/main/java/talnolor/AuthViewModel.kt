/*
 * Drives the login screen in native or OAuth mode. It starts the in-app, browser or web
 * registration flows and exposes one auth UI state whose loading flag merges the authentication
 * check with, in OAuth mode, the working, registering and signing-in flags. The presenter is built
 * from the saved state and the view model scope and is cast to AuthPresenterImpl for most calls.
 * Navigation reaches the UI as Event2 values in registrationUrl and loginUrlState, and authStatus
 * feeds combinedState alongside the presenter's UI state.
 */
package talnolor

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus

internal class AuthViewModel(
    authPresenterFactory: AuthPresenterFactory,
    val isAuthenticatedUseCase: IsAuthenticatedUseCase,
    private val oAuthNativeLoginUseCase: OAuthLoginManager,
    private val oAuthConfiguration: AuthConfig,
    private val oAuthEndpointsUseCase: OAuthEndpointsUseCase,
    private val computeContext: ComputeContext,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    internal val authPresenter = authPresenterFactory.create(savedStateHandle, viewModelScope)

    public interface AuthViewModelFactory : AssistedViewModelFactory<AuthViewModel>

    val registrationUrl = MutableStateFlow<Event2<Uri>>(Event2.EMPTY)

    val loginUrlState = MutableStateFlow<Event2<Int>>(Event2.EMPTY)

    private val authStatus = MutableStateFlow<AuthResult<Throwable>>(AuthResult(null))

    /**
     * Pairs the presenter's UI state with the latest auth result, so observers see both in one
     * flow.
     */
    val combinedState = (authPresenter as AuthPresenterImpl).uiState
        .combineWith(authStatus)

    private val isWorking = MutableStateFlow(false)

    private val isRegistering = MutableStateFlow(false)

    private val isSigningIn = MutableStateFlow(false)

    // Scope whose failures are reported through authStatus.
    private val scope = viewModelScope + ErrorEventHandler(authStatus)

    /**
     * flatMapLatest drops the previous inner flow whenever the authentication check emits, so only
     * its latest value sets loading, and the login mode is read again each time. Sharing stops
     * 5000 ms after the last subscriber leaves, and the initial value is not loading.
     */
    val authState: StateFlow<AuthUiState> =
        isAuthenticatedUseCase()
            .flatMapLatest {
                when (val config = oAuthConfiguration.loginMode) {
                    is AuthConfigState.Native -> {
                        // In native mode the check's value is the fixed loading flag, and Waiting
                        // or Idle presenter states also show loading.
                        AuthStateFlow(authPresenter.getState(), it)
                    }

                    is AuthConfigState.OAuth -> {
                        // In OAuth mode the presenter state only triggers a new result and is not
                        // read. Loading shows when any of the four booleans is true, e.g. working
                        // alone gives AuthUiState(true).
                        combine(
                            authPresenter.getState(), isWorking, isRegistering, isSigningIn
                        ) { state, working, registering, signingIn ->
                            AuthUiState(it || working || registering || signingIn)
                        }
                    }

                }
            }
            .stateIn(scope, SharingStarted.WhileSubscribed(5000L), AuthUiState(false))

    /** Whether this screen started a login. */
    val session = AuthSession(savedStateHandle)

    val browserHandler get() = (authPresenter as AuthPresenterImpl).browserHandler

    val loginMode get() = oAuthConfiguration.loginMode

    /** The browser login (OAuth mode). */
    fun startLogin() {
        // The session is started before the presenter call, so the screen is marked as the starter
        // before any result arrives.
        session.start()
        (authPresenter as AuthPresenterImpl).startLogin()
    }

    /** The in-app login with the user's name and password (native mode). */
    fun login(username: String, password: String) {
        // Same order as startLogin: the session is marked before the credentials go to the
        // presenter.
        session.start()
        (authPresenter as AuthPresenterImpl).login(username, password)
    }

    fun passwordForgotten() {
        // Emits a one-off navigation event carrying the password-reset destination id.
        loginUrlState.value = Event2(de.rendavia.mobility.customer.ui.R.id.eos_mob_customer__nav_fragment_passwordreset)
    }

    /** The browser is back: its answer (none when the user closed it) ends the login. */
    fun checkForClosedBrowser(answer: Uri?) {
        // The browser is marked inactive even when the answer is null, so a closed browser still
        // clears the active state.
        browserHandler.setActive(false)
        answer?.let((authPresenter as AuthPresenterImpl)::onBrowserAnswer)
    }

    public fun startRegistration() {
        val config = oAuthConfiguration.loginMode
        // Registration applies only in OAuth mode. In native mode the call returns without doing
        // anything.
        if (config !is AuthConfigState.OAuth) {
            return
        }
        when (config.registration) {
            RegistrationType.InApp -> {
                // In-app registration only switches the presenter to registration, with no network
                // call.
                authPresenter.setForRegistration(true)
            }

            RegistrationType.Web -> {
                scope.launch {
                    // Raising isRegistering makes authState show loading while the endpoints are
                    // fetched.
                    isRegistering.value = true


                    try {
                        val uri = oAuthEndpointsUseCase.start().registrationUri
                            ?: throw IllegalArgumentException("registration URI not provided")
                        // The configured redirect URI is appended as the redirect_uri query
                        // parameter of the registration URI.
                        val url = uri.buildUpon().appendQueryParameter(
                            "redirect_uri",
                            oAuthConfiguration.redirectUri.toString()
                        ).build()
                        registrationUrl.value = Event2(url)
                    } finally {
                        // Reset in finally, so loading clears on success, on failure and on
                        // cancellation.
                        isRegistering.value = false
                    }
                }
            }
        }
    }

}
