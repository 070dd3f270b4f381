package talnolor

import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.Continuation
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import talnolor.JWT.JwtParser

// What OAuthLoginHandler's browser login (with AuthUriFlow and AuthUriCollector) names.

/** A browser login: started for login or registration, its authorization address, the redirect's answer. */
interface OAuthLoginController {
    enum class AuthState { Idle, Starting, Started, Canceled, Complete }

    val state: StateFlow<AuthState>

    var isForRegistration: Boolean

    /** The login's failure, once. */
    val exception: StateFlow<Event2<Throwable>>

    /** The authorization address for the browser, once. */
    val uiState: StateFlow<Event2<Uri>>

    fun start()

    fun cancel()

    suspend fun handleAuthUri(uri: Uri?)

    fun prepareLogin(forRegistration: Boolean)

    suspend fun confirmLoginAfterDelay()
}

/** Makes a browser login's controller. */
interface OAuthLoginControllerFactory

typealias StateHandle = SavedStateHandle

typealias CoroutineContextHolder = CoroutineScope

/** The flow of [key], [initial] until set. */
fun <T> SavedStateHandle.getStateFlow(initial: T, key: String): StateFlow<T> = getStateFlow(key, initial)

fun <T> SavedStateHandle.put(value: T, key: String) = set(key, value)

fun <T> savedStateProperty(handle: SavedStateHandle, key: String, default: T) = SavedStateDelegates.property(handle, key, default)

object FlowExtensions {
    fun <T, R> mapWith(flow: Flow<T>, transform: suspend (T) -> R): Flow<R> = flow.map(transform)

    /** [flow] as a state in [scope]: started at once where [policy] is eager, else on its first subscriber. */
    fun <T> stateIn(flow: Flow<T>, scope: CoroutineScope, policy: SharingPolicy, initial: T): StateFlow<T> =
        flow.stateIn(scope, if (policy.eager) SharingStarted.Eagerly else SharingStarted.Lazily, initial)

    fun <T> asReadOnly(state: ResultState<T>): StateFlow<T> = state.flow.asStateFlow()
}

/** A state that its owner sets. */
class ResultState<T>(initial: T) {
    val flow = MutableStateFlow(initial)

    fun setValue(value: T) {
        flow.value = value
    }
}

object ResultFactory {
    fun wrap(initial: Event2<Throwable>) = ResultState(initial)
}

fun ensureActive(context: CoroutineContext) = context.ensureActive()

/** A browser login's authorization address; [Empty] while none is asked for. */
class AuthUriResult(val uri: Uri?) {
    companion object {
        val Empty = AuthUriResult(null)
    }
}

/** Where the login's authorization states come from. */
class AuthFlowSource(val flow: Flow<OAuthLoginController.AuthState>)

/** Hands an authorization address on to the browser, once. */
class AuthStateMapper(private val owner: OAuthLoginHandler, completion: Continuation<*>?) : suspend (AuthUriResult) -> Event2<Uri> {
    override suspend fun invoke(result: AuthUriResult): Event2<Uri> = result.uri?.let { Event2(it) } ?: Event2.empty
}

/** A failed login: its failure is shown once and the login ends as canceled. */
class LoginExceptionHandler(private val owner: OAuthLoginHandler) :
    AbstractCoroutineContextElement(CoroutineExceptionHandler), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        owner.exceptionState.setValue(Event2(exception))
        owner.setState(OAuthLoginController.AuthState.Canceled)
    }
}

internal typealias AuthResponseException = AuthResponse

/** The redirect's state is not the one of the login's request. */
class InvalidAuthStateException : IllegalStateException("the login's answer does not belong to its request")

/** The redirect carries no authorization code. */
class AuthCodeException : IllegalStateException("the login's answer has no code")

/** Turns a browser login's redirect into a stored session (confirmed by [loginRepository]). */
class OAuthLoginCompletionUseCase internal constructor(
    private val oAuthApi: OAuthApi,
    private val endpoints: OAuthEndpointsUseCase,
    private val userTokenService: UserTokenServiceImpl,
    authRepository: AuthRepository,
) {
    val loginRepository = LoginRepository(authRepository)

    /** The redirect's code, exchanged with [codeVerifier] for tokens that are stored: the id of the stored login. */
    suspend fun exchangeAuthorizationCode(authConfig: AuthConfig, redirectUri: Uri, state: String?, codeVerifier: String?): Long {
        redirectUri.getQueryParameter("error")?.let {
            throw AuthErrorResponseException(AuthErrorType.of(it), redirectUri.getQueryParameter("error_description"), redirectUri.getQueryParameter("error_uri")?.let(Uri::parse))
        }
        if (state == null || state != redirectUri.getQueryParameter("state")) throw InvalidAuthStateException()
        val code = redirectUri.getQueryParameter("code") ?: throw AuthCodeException()
        val token = oAuthApi.requestToken(endpoints.start().tokenUri.toString(), authConfig.clientId, code, codeVerifier)
        val idToken = JwtParser.parse(token.idToken ?: throw ApiException("login provided no id token"))
        return userTokenService.storeAuthState(AuthorizationTokens.create(token, idToken, false))
    }

    /** The stored logins: one is complete once the backend confirmed it. */
    class LoginRepository internal constructor(private val authRepository: AuthRepository) {
        suspend fun completeLogin(authId: Long) = authRepository.confirmAuth(authId)
    }
}
