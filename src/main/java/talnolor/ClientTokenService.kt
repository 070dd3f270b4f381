package talnolor

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Mutex

/**
 * Maintains and caches client tokens. When a token is present in the cache, the cached value is returned. If at the time of request no token is in the cache a network request is
 * started and cached. If the current token is rejected in [getFreshToken], the refresh_token is used to receive a new access_token. If no refresh_token is available, a new
 * client auth is requested. If a refresh is in progress but not yet finished and a new refresh is requested, the second is no-op and simply returns the result of the first refresh.
 */
internal class ClientTokenService(
    private val scope: CoroutineScope,
    private val authRepository: AuthDataSource,
    private val tokenRefresher: TokenRefresher,
    private val clientTokenRequester: ClientTokenRequester,
) : AuthTokenSource {
    private var refreshJob: Deferred<String?>? = null
    private val mutex = Mutex()
    private val sharedNewTokenRequest = FlowFactory.createStateFlow(scope) {
        val current = sharedAuthState.await()
        val shouldRefresh = current?.accessToken == null
        if (!shouldRefresh) return@createStateFlow current.accessToken
        val freshToken = clientTokenRequester.request()
        if (freshToken.accessToken == null) error("client auth provided no access token")
        mutex.withWriteLock {
            authRepository.update(freshToken)
        }
        return@createStateFlow freshToken.accessToken
    }
    private val sharedAuthState = FlowFactory.createStateFlow(scope) {
        authRepository.getAuthState(AuthType.CLIENT)
    }

    private suspend fun fetchNewToken(current: AuthUpdate?): String? {
        // Without a refresh token a full client auth is requested; otherwise the refresh token is
        // used.
        val freshToken = when (current?.refreshToken) {
            null -> clientTokenRequester.request()
            else -> tokenRefresher.refresh(current)
        }
        // A response without an access token throws and is never stored; the exception reaches
        // every awaiting caller.
        if (freshToken.accessToken == null) error("client auth provided no access token")
        mutex.withWriteLock {
            authRepository.update(freshToken)
        }
        return freshToken.accessToken
    }

    override suspend fun getFreshToken(currentToken: String): String? = mutex.withReadLock {
        val cachedToken = sharedAuthState.await()
        val cachedAccessToken = cachedToken?.accessToken
        // A cached token that differs from the rejected one was already refreshed by another
        // caller, so it is returned without a new request.
        if (cachedAccessToken != null && cachedAccessToken != currentToken) return@withReadLock CompletableDeferred<String?>(cachedAccessToken)
        // Callers arriving while a fetch is running share its Deferred instead of starting a
        // second one.
        if (this.refreshJob?.isActive != true) this.refreshJob = scope.async { fetchNewToken(cachedToken) }
        // The Deferred leaves the read lock before await, so fetchNewToken's write lock does not
        // wait on this reader.
        return@withReadLock this.refreshJob!!
    }.await()

    /**
     * A new token is requested only when the cache holds no access token.
     */
    override suspend fun getCurrentToken(): String? = sharedAuthState.await()?.accessToken ?: sharedNewTokenRequest.await()
}
