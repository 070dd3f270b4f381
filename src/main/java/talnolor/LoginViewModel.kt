package talnolor

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.fragment.findNavController
import de.rendavia.mobility.zvp.ui.R
import java.util.UUID
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/** A browser request of a login: the authorization URI to open, cleared once it is opened. */
class BrowserRequest(var uri: Uri?) {
    fun isUriAvailable() = uri != null
}

/**
 * The browser login (OAuth authorization code with PKCE): the authorization URI to open, and the
 * login's failure. The verifier and the request's state are kept in [handle].
 */
class BrowserLogin(private val handle: SavedStateHandle) {
    private val requests = MutableStateFlow(BrowserRequest(null))

    val exception = MutableStateFlow<AuthResult<out Throwable>>(AuthResult(null))

    fun browserRequests() = FlowRef(requests)

    /** The request was handed to the browser. */
    fun reset() {
        requests.value = BrowserRequest(null)
    }

    internal suspend fun request(endpoints: OAuthEndpoints, config: AuthConfig, forRegistration: Boolean): Uri {
        val state = UUID.randomUUID().toString()
        handle[STATE] = state
        val base = if (forRegistration) endpoints.registrationUri else endpoints.uri
        val builder = checkNotNull(base) { "the identity provider gives no login address" }.buildUpon()
            .appendQueryParameter("response_type", "code")
            .appendQueryParameter("client_id", config.clientId)
            .appendQueryParameter("redirect_uri", config.redirectUri)
            .appendQueryParameter("state", state)
        PkceCodeChallenge(handle, EmptyCoroutineContext).appendCodeChallenge(builder, AuthChallenge.Pkce)
        // The screen may open the request, and clear it, as soon as it is set.
        return builder.build().also { requests.value = BrowserRequest(it) }
    }

    /** The code of the browser's answer and the verifier of its request; the answer must carry the request's state. */
    internal fun codeOf(answer: Uri): Pair<String, String> {
        val state = handle.remove<String>(STATE)
        val verifier = handle.remove<String>(PkceCodeChallenge.SAVED_STATE_KEY)
        answer.getQueryParameter("error")?.let {
            throw AuthErrorResponseException(AuthErrorType.of(it), answer.getQueryParameter("error_description"), answer.getQueryParameter("error_uri")?.let(Uri::parse))
        }
        check(state != null && state == answer.getQueryParameter("state")) { "the login's answer does not belong to its request" }
        return checkNotNull(answer.getQueryParameter("code")) { "the login's answer has no code" } to verifier!!
    }

    private companion object {
        val STATE = BrowserLogin::class.java.name + ".STATE"
    }
}

/**
 * The conditional login: a user already logged in goes on at once; else the user logs in in the
 * browser, whose code is turned into a stored, confirmed session.
 */
class LoginViewModel internal constructor(private val auth: LibraryAuthPart, handle: SavedStateHandle) : ViewModel() {
    val authResult = BrowserLogin(handle)

    val loading = MutableStateFlow(false)

    /** Logged in: the screen goes on to its target. */
    val events = MutableStateFlow(AuthResult<Unit>(null))

    init {
        viewModelScope.launch {
            // also a login on the login screen that this one opened
            auth.userTokenService.isAuthenticatedFlow.first { it }
            events.value = AuthResult(Unit)
        }
    }

    fun login(forRegistration: Boolean = false) = launchLogin {
        authResult.request(auth.endpoints(), auth.config, forRegistration)
    }

    fun retryLogin() = login()

    /** The in-app login has its own screen (AuthFragment); the browser login starts here. */
    val nativeLogin get() = auth.config.loginMode is AuthConfigState.Native

    /** The browser's answer; none when the user left the browser. */
    fun onBrowserResult(answer: Uri?) {
        if (answer == null) return
        launchLogin {
            val (code, verifier) = authResult.codeOf(answer)
            auth.oAuthLogin.login(code, verifier)
            events.value = AuthResult(Unit)
        }
    }

    private fun launchLogin(block: suspend () -> Unit) {
        viewModelScope.launch {
            loading.value = true
            try {
                block()
            } catch (e: Exception) {
                authResult.exception.value = AuthResult(e)
            } finally {
                loading.value = false
            }
        }
    }
}

/** Runs [block] for each event not handled yet. */
class PresentableDiff(private val block: () -> Unit) : FlowCollector<AuthResult<*>> {
    override suspend fun emit(value: AuthResult<*>) {
        value.getIfNotHandled()?.let { block() }
    }
}

/** The browser's answer goes to the login. */
class BrowserResultHandler(private val onResult: (Uri?) -> Unit) : ActivityResultCallback<Uri?> {
    constructor(fragment: ConditionalLoginFragment) : this({ fragment.viewModel.onBrowserResult(it) })

    constructor(fragment: DashboardFragment) : this({ fragment.viewModel.onBrowserResult(it) })

    override fun onActivityResult(result: Uri?) = onResult(result)
}

/** The error dialog's answer: retry logs in again. */
class LoginErrorHandler(private val fragment: ConditionalLoginFragment, private val kind: Int) : (Bundle) -> Unit {
    override fun invoke(result: Bundle) {
        if (result.getRecoverAction() == RecoverAction.RETRY) fragment.viewModel.retryLogin()
    }
}

class LoginButtonListener(private val fragment: ConditionalLoginFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (fragment.viewModel.nativeLogin) fragment.findNavController().navigate(de.rendavia.mobility.auth.R.id.eos_mob_auth__fragment_auth) else fragment.viewModel.login()
    }
}

class RegisterButtonListener(private val fragment: ConditionalLoginFragment) : View.OnClickListener {
    override fun onClick(v: View?) = fragment.findNavController().navigate(R.id.eos_mob_zvp__nav_conditional_login_to_registration)
}

/** Leaves the login screen for its target: the login is taken off the back stack. */
class DoneNavOptionsBuilder(private val kind: Int) : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.popUpTo(R.id.eos_mob_zvp__nav_conditional_login) { inclusive = true }
    }
}

/** The login screen without a target returns to the screen that sent the user there. */
fun finishWithResult(fragment: Fragment, kind: Int) {
    fragment.findNavController().popBackStack()
}
