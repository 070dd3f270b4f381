/*
 * onLogout runs in a scope whose exception handler turns any failure into an error plus Idle.
 * begin keeps the current ID token and sets Starting. If a logout page URI is found, the state
 * becomes Started and a Uri event with client_id, the redirect URI and, when a token is kept,
 * id_token_hint is emitted; otherwise logout() ends the login at once and sets Complete. State and
 * token both live in the SavedStateHandle.
 */
package talnolor

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import de.talnolor.utils.livedata.Event

/**
 * The profile's logout: the logout hooks may refuse it (a journey or a check-in is active), else
 * the identity provider's logout page goes to the browser and the stored login ends.
 */
class LogoutViewModel internal constructor(
    private val oAuthEndpointsUseCase: GetOAuthEndpointsUseCase,
    private val oAuthConfiguration: AuthConfig,
    private val stateHandle: SavedStateHandle,
    scope: CoroutineScope,
    private val hooks: LogoutHooks,
    private val logoutUseCase: LogoutUseCase,
    private val currentIdToken: suspend () -> String?,
) : LogoutPresenter {
    /**
     * Kept in the state handle so the id_token_hint is still available until complete() clears it.
     */
    private var idToken: String?
        get() = stateHandle[idTokenKey]
        set(value) { stateHandle[idTokenKey] = value }

    override val state: StateFlow<LogoutPresenter.State> = stateHandle.getStateFlow(logoutStateKey, LogoutPresenter.State.Idle)

    private val loggingOut = MutableStateFlow(AuthResult.IDLE)

    override val errors: StateFlow<AuthResult<out Throwable>> = loggingOut

    /**
     * replay = 1 lets a collector that subscribes after the emit still receive the last logout
     * URI.
     */
    private val uris = MutableSharedFlow<Event<Uri>>(replay = 1)

    override val uriFlow: Flow<Event<Uri>> = uris

    // A refused or failed logout goes back to Idle with its error.
    private val scope = scope + CoroutineExceptionHandler { _, e ->
        loggingOut.value = AuthResult(e)
        setState(LogoutPresenter.State.Idle)
    }

    override fun onLogout() {
        scope.launch {
            hooks.beforeLogout()
            begin(currentIdToken())
            // A failure fetching the endpoints, or a null logoutUri, falls through to a direct
            // logout with no browser step.
            val page = runCatching { oAuthEndpointsUseCase().logoutUri }.getOrNull()
            if (page == null) {
                logout()
            } else {
                start()
                uris.emit(
                    Event(
                        page.buildUpon()
                            .appendQueryParameter("client_id", oAuthConfiguration.clientId)
                            .appendQueryParameter("post_logout_redirect_uri", oAuthConfiguration.redirectUri)
                            .apply { idToken?.let { appendQueryParameter("id_token_hint", it) } }
                            .build(),
                    ),
                )
            }
        }
    }

    /**
     * If logoutUseCase throws, complete() does not run, so the token is not cleared.
     */
    override suspend fun logout() {
        logoutUseCase()
        complete()
    }

    fun start() {
        setState(LogoutPresenter.State.Started)
    }

    fun complete() {
        loggingOut.value = AuthResult.IDLE
        idToken = null
        setState(LogoutPresenter.State.Complete)
    }

    fun begin(idToken: String?) {
        loggingOut.value = AuthResult.IDLE
        this.idToken = idToken
        setState(LogoutPresenter.State.Starting)
    }

    fun setState(newState: LogoutPresenter.State) {
        stateHandle[logoutStateKey] = newState
    }

    interface Host : LogoutPresenterFactory

    /**
     * Keys are prefixed with the class name so they do not clash with other entries in the same
     * handle.
     */
    companion object {
        val logoutStateKey = LogoutViewModel::class.java.name + ".LOGOUT_STATE"
        val idTokenKey = LogoutViewModel::class.java.name + ".ID_TOKEN"
    }
}
