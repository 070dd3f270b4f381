package talnolor

import android.net.Uri
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.fragment.app.Fragment
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.findNavController
import de.rendavia.mobility.auth.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.launch

/** How the app logs its users in: with name and password in the app, or in the browser (OAuth with PKCE). */
sealed class AuthConfigState {
    object Native : AuthConfigState()

    data class OAuth(val registration: RegistrationType = RegistrationType.Web) : AuthConfigState()
}

/** Where a new user registers: in the identity provider's registration page, or by its login in the app's browser. */
enum class RegistrationType { InApp, Web }

/** The login screen's state: Idle until the identity provider is known, Ready for input, Waiting for an answer. */
enum class AuthState { Idle, Ready, Waiting }

data class AuthUiState(val showLoading: Boolean)

interface AssistedViewModelFactory<T : ViewModel>

/** The endpoints of the identity provider, loaded when a login starts. */
interface OAuthEndpointsUseCase {
    suspend fun start(): OAuthEndpoints
}

/** The errors of both flows, as they come. */
fun Flow<AuthResult<out Throwable>>.combineWith(other: Flow<AuthResult<out Throwable>>): Flow<AuthResult<out Throwable>> = merge(this, other)

/** Whether this screen started a login yet (kept in the saved state). */
sealed class SessionState {
    object Initial : SessionState()
    object Started : SessionState()
}

class AuthSession(private val handle: SavedStateHandle) {
    val state: SessionState get() = if (handle.get<Boolean>(KEY) == true) SessionState.Started else SessionState.Initial

    fun start() = handle.set(KEY, true)

    private companion object {
        val KEY = AuthSession::class.java.name + ".STARTED"
    }
}

/** The browser of a login: the address to open, and whether the browser is open. */
class BrowserHandler {
    val openBrowserState = MutableStateFlow<Event2<Uri>>(Event2.EMPTY)

    var isActive = false
        private set

    fun setActive(active: Boolean) {
        isActive = active
    }

    fun open(uri: Uri) {
        openBrowserState.value = Event2(uri)
    }

    fun openedBrowser() = setActive(true)
}

fun interface AuthPresenterFactory {
    fun create(handle: SavedStateHandle, scope: CoroutineScope): AuthPresenter
}

interface AuthPresenter {
    fun getState(): Flow<AuthState>

    fun setForRegistration(forRegistration: Boolean)

    /** Whether the login waits for the browser's answer. */
    fun setActive(active: Boolean)
}

/**
 * The login (auth-customer-1): the user's name and password at the token endpoint, or the browser
 * login with PKCE (for registration at the identity provider's registration address); the tokens
 * are stored and the login confirmed by the backend.
 */
internal class AuthPresenterImpl(
    handle: SavedStateHandle,
    private val scope: CoroutineScope,
    private val endpoints: OAuthEndpointsUseCase,
    private val config: AuthConfig,
    private val login: OAuthLoginManager,
) : AuthPresenter {
    private val state = MutableStateFlow(AuthState.Idle)

    /** The login's failures. */
    val uiState = MutableStateFlow<AuthResult<Throwable>>(AuthResult(null))

    private val browserLogin = BrowserLogin(handle)

    val browserHandler = BrowserHandler()

    init {
        run { endpoints.start() }
    }

    override fun getState(): Flow<AuthState> = state

    override fun setForRegistration(forRegistration: Boolean) = run {
        browserHandler.open(browserLogin.request(endpoints.start(), config, forRegistration))
    }

    override fun setActive(active: Boolean) = browserHandler.setActive(active)

    fun startLogin() = setForRegistration(false)

    fun login(username: String, password: String) = run { login.loginWithPassword(username.trim(), password) }

    fun onBrowserAnswer(answer: Uri) = run {
        val (code, verifier) = browserLogin.codeOf(answer)
        login.login(code, verifier)
    }

    private fun run(block: suspend () -> Unit) {
        scope.launch {
            state.value = AuthState.Waiting
            try {
                block()
            } catch (e: Exception) {
                uiState.value = AuthResult(e)
            } finally {
                state.value = AuthState.Ready
            }
        }
    }
}

/** What the login screen does once the user is logged in: back to the screen that sent the user there. */
class AuthController {
    fun onAuthStateChanged(fragment: Fragment, loggedIn: Boolean) {
        if (loggedIn) fragment.findNavController().popBackStack()
    }
}

/** Lets the login screen navigate only while it is the current destination. */
class NavigationGuard(private val fragment: Fragment) {
    fun canNavigate(): Boolean =
        (fragment.findNavController().currentDestination as? FragmentNavigator.Destination)?.className == fragment.javaClass.name
}

/** The login screen: name and password (in-app login), or the browser login and registration. */
@Composable
internal fun AuthScreen(fragment: AuthFragment) {
    val model = fragment.viewModel
    val loggedIn by model.isAuthenticatedUseCase().collectAsState(false)
    LaunchedEffect(loggedIn) { fragment.controller.onAuthStateChanged(fragment, loggedIn) }
    val ui by model.authState.collectAsState()
    if (ui.showLoading) {
        LoadingIndicator(Modifier.fillMaxSize())
        return
    }
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        when (model.loginMode) {
            AuthConfigState.Native -> {
                var user by rememberSaveable { mutableStateOf("") }
                var password by rememberSaveable { mutableStateOf("") }
                OutlinedTextField(user, { user = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.eos_mob_auth__username)) })
                OutlinedTextField(
                    password, { password = it }, Modifier.fillMaxWidth(), label = { Text(stringResource(R.string.eos_mob_auth__password)) },
                    visualTransformation = PasswordVisualTransformation(),
                )
                Button({ model.login(user, password) }, Modifier.fillMaxWidth()) { Text(stringResource(R.string.eos_mob_auth__login)) }
                TextButton(model::passwordForgotten) { Text(stringResource(R.string.eos_mob_auth__password_forgotten)) }
            }
            is AuthConfigState.OAuth -> {
                Button(model::startLogin, Modifier.fillMaxWidth()) { Text(stringResource(R.string.eos_mob_auth__login)) }
                TextButton(model::startRegistration) { Text(stringResource(R.string.eos_mob_auth__register)) }
            }
        }
    }
}
