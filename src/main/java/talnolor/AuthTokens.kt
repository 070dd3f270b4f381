package talnolor

import android.net.Uri
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.plugins.expectSuccess
import io.ktor.client.request.forms.submitForm
import io.ktor.http.ParametersBuilder
import javax.inject.Scope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** Lifetime of the auth component: one instance of each scoped object per component. */
@Scope
@Retention(AnnotationRetention.RUNTIME)
annotation class AuthScope

/** The app's client at the library's login: the OAuth client it is registered as, and where the login returns to. */
data class AuthConfig(
    val clientId: String,
    val redirectUri: String = "",
    val loginMode: AuthConfigState = AuthConfigState.OAuth(),
    /** How an authorization request proves its code (OAuthLoginHandler's login). */
    val challengeMethod: AuthChallenge.Kind = AuthChallenge.Pkce,
    /** Whether the authorization address goes to the identity provider's return address first. */
    val forwardRedirect: Boolean = false,
)

/** Puts a first auth state in place when none is stored. */
interface AuthStateInitializer {
    suspend fun initialize()
}

interface IsAuthenticatedUseCase {
    val isAuthenticatedFlow: Flow<Boolean>

    suspend fun isAuthenticated(): Boolean

    operator fun invoke(): Flow<Boolean> = isAuthenticatedFlow
}

/** The stored user login: its id, the flow of it, and its end. */
interface AuthLog {
    suspend fun getCurrentAuthId(ignoreExpired: Boolean): Long?

    suspend fun logout()

    suspend fun syncUserAuthState(force: Boolean): Unit?

    fun currentAuthStateFlow(includeUnconfirmed: Boolean): Flow<Long?>
}

/** Gives a stored token its next version. */
interface AuthRefresher {
    suspend fun refresh(auth: AuthUpdate): AuthUpdate
}

/** Asks the token endpoint for a client-credentials token. */
interface ClientTokenRequester {
    suspend fun request(): AuthUpdate
}

class NotAuthenticatedException : Exception("no user is logged in")

/** The refresh token was refused: the user has to log in again. */
class InvalidGrantException(message: String, cause: Throwable?) : ApiException(message, cause)

@Serializable
enum class AccessTokenError {
    @SerialName("invalid_request") INVALID_REQUEST,
    @SerialName("invalid_client") INVALID_CLIENT,
    @SerialName("invalid_grant") INVALID_GRANT,
    @SerialName("unauthorized_client") UNAUTHORIZED_CLIENT,
    @SerialName("unsupported_grant_type") UNSUPPORTED_GRANT_TYPE,
    @SerialName("invalid_scope") INVALID_SCOPE,
}

@Serializable
data class AccessTokenErrorResponse(val error: AccessTokenError)

/** Where the identity provider takes logins ([uri], [registrationUri]) and issues tokens. */
data class OAuthEndpoints(val tokenUri: Uri, val uri: Uri? = null, val registrationUri: Uri? = null, val logoutUri: Uri? = null, val returnUri: Uri? = null)

/** The identity provider's endpoints, as the customer backend names them. */
internal class GetOAuthEndpointsUseCase(private val customerApi: CustomerApi) : OAuthEndpointsUseCase {
    override suspend fun start() = invoke()

    suspend operator fun invoke(): OAuthEndpoints = customerApi.getIdpUrls().let { urls ->
        OAuthEndpoints(Uri.parse(urls.tokenUrl), urls.authUrl?.let(Uri::parse), urls.registrationUrl?.let(Uri::parse), urls.logoutUrl?.let(Uri::parse))
    }
}

/** Identifies the app's client in a token request. */
fun appendAuthParameters(parameters: ParametersBuilder, config: AuthConfig) {
    parameters.append("client_id", config.clientId)
}

/** The identity provider's token endpoint. */
class OAuthApi(private val client: HttpClient, private val config: AuthConfig) {
    /** Exchanges the authorization code of a login (with its PKCE verifier) for tokens. */
    suspend fun requestToken(tokenEndpoint: String, clientId: String, authorizationCode: String, codeVerifier: String?): AccessTokenResponse =
        token(tokenEndpoint, TokenRequestBuilder(authorizationCode, config.redirectUri, AuthConfig(clientId, config.redirectUri), codeVerifier))

    suspend fun refresh(tokenUri: String, clientId: String, refreshToken: String, scope: String?): AccessTokenResponse =
        token(tokenUri, TokenRefreshParameters(AuthConfig(clientId), refreshToken, scope))

    /** The in-app login: the user's name and password for tokens. */
    suspend fun requestPasswordToken(tokenUri: String, clientId: String, username: String, password: String): AccessTokenResponse =
        token(tokenUri) {
            it.append("grant_type", "password")
            it.append("username", username)
            it.append("password", password)
            appendAuthParameters(it, AuthConfig(clientId))
        }

    suspend fun requestClientToken(tokenUri: String, clientId: String): AccessTokenResponse =
        token(tokenUri) {
            it.append("grant_type", "client_credentials")
            appendAuthParameters(it, AuthConfig(clientId))
        }

    private suspend fun token(tokenUri: String, fill: (ParametersBuilder) -> Unit): AccessTokenResponse =
        client.submitForm(tokenUri, ParametersBuilder().apply(fill).build()) { expectSuccess = true }.body()
}

/** The app's own token, by the client-credentials grant, as a CLIENT auth row. */
internal class ClientCredentialsRequester(
    private val oAuthApi: OAuthApi,
    private val endpoints: GetOAuthEndpointsUseCase,
    private val config: AuthConfig,
) : ClientTokenRequester {
    override suspend fun request(): AuthUpdate {
        val token = oAuthApi.requestClientToken(endpoints().tokenUri.toString(), config.clientId)
        return AuthUpdate(0, AuthType.CLIENT, null, null, null, token.accessToken, token.refreshToken, token.idToken, token.scope, false)
    }
}

// Mutex is exclusive, so a read lock here is held alone, like a write lock.
suspend fun Mutex.lockRead() = lock()

fun Mutex.unlockRead() = unlock()

suspend fun Mutex.lockWrite() = lock()

fun Mutex.unlockWrite() = unlock()

suspend fun <T> Mutex.withReadLock(block: suspend () -> T): T = withLock { block() }

suspend fun <T> Mutex.withWriteLock(block: suspend () -> T): T = withLock { block() }

/** Tokens of a login as the user's auth row, confirmed once the backend confirmed the login. */
object AuthorizationTokens {
    fun create(token: AccessTokenResponse, idToken: JWT, confirmed: Boolean): AuthUpdate = AuthUpdate(
        0, AuthType.USER, idToken.payload.sub, idToken.payload.sub, null, token.accessToken, token.refreshToken, token.idToken,
        token.scope, true, false, confirmed,
    )
}

class LoginConfirmException(val result: LoginConfirmResult) : ApiException("login not confirmed: $result")

/** Asks the customer backend to confirm the login of the stored user. */
class LoginConfirmUseCase(private val customerApi: CustomerApi) {
    suspend fun confirmLogin() {
        val result = customerApi.confirmLogin()
        if (result != LoginConfirmResult.Success) throw LoginConfirmException(result)
    }
}
