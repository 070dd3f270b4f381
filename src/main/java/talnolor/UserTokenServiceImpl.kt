/*
 * Serves the user's access token and auth status, and refreshes the token in a background job when
 * needed. Reads go to authRepository. stateMutex is taken for reading by token lookups and sync,
 * and for writing when state is saved, cleared or replaced. refreshMutex serialises starting and
 * cancelling refreshJob. Callers wait on authStateFlow, which replays the latest refresh result:
 * null means a refresh is pending, and the refresh job later emits success or failure. Most entry
 * points first join the lazy initJob so that a user auth state exists before anything is read.
 */
package talnolor

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@AuthScope
internal class UserTokenServiceImpl(
    private val authRepository: AuthDataSource,
    private val scope: CoroutineScope,
    private val tokenRefresher: TokenRefresher,
    private val authStateInitializer: AuthStateInitializer,
) : UserTokenService, IsAuthenticatedUseCase, AuthLog {
    private val stateMutex = Mutex()
    private val refreshMutex = Mutex()
    private var refreshJob: Job? = null

    // Latest refresh result; null while a refresh is pending.
    private val authStateFlow = MutableSharedFlow<Result<String>?>(
        replay = 1
    )

    // Creates the initial user auth state if none is stored yet.
    private val initJob = scope.launch(start = CoroutineStart.LAZY) {
        if (authRepository.getAuthState(AuthType.USER) == null) {
            authStateInitializer.initialize()
        }
    }
    /**
     * Each access to this getter launches a new async read in scope, so every call site gets its
     * own lookup rather than a cached one.
     */
    private val sharedGetCurrentAuthState get() = scope.async {
        authRepository.getAuthState(AuthType.USER)
    }

    /**
     * Any confirmed update counts as authenticated. onStart joins initJob, which starts the lazy
     * job if it has not run yet.
     */
    override val isAuthenticatedFlow: Flow<Boolean> = authRepository.stateFlow()
        .map { updates -> updates.find { it.isConfirmed } != null }
        .distinctUntilChanged()
        .onStart { initJob.join() }

    val currentConfirmedAuthIdFlow: Flow<Long?> = authRepository.stateFlow()
        .map { updates ->
            updates.find { it.isConfirmed }?.id
        }
        .distinctUntilChanged()
        .onStart { initJob.join() }

    private val currentState: Flow<AuthUpdate?> = authRepository.stateFlow()
        .map { updates -> updates.find { it.isConfirmed } }
        .distinctUntilChanged()
        .onStart { initJob.join() }

    // Refreshes the token when none is stored or the given one is the current one.
    override suspend fun getAccessToken(authId: String): String {
        // Joining the lazy initJob starts it on first use, so the stored state exists before it is
        // read.
        initJob.join()
        stateMutex.lockRead()
        try {
            val currentAuthState = sharedGetCurrentAuthState.await() ?: throw NotAuthenticatedException()
            val accessToken = currentAuthState.accessToken
            // Example: if "A" is stored and the caller passes "B", "A" is returned at once. If the
            // caller passes "A", meaning the token it already holds was rejected, a refresh is
            // started or joined.
            if (accessToken != null && accessToken != authId) {
                return accessToken
            }
            refreshMutex.withLock {
                if (refreshJob?.isActive != true) {
                    // Clearing the replayed value first stops the wait below from returning an
                    // older refresh result.
                    authStateFlow.emit(null)
                    startRefresh(currentAuthState)
                }
            }
        } finally {
            stateMutex.unlockRead()
        }
        // The wait happens after the read lock is released, because the refresh takes stateMutex
        // for writing before it emits its result.
        return authStateFlow.filterNotNull().first().getOrThrow()
    }


    override suspend fun getCurrentAuthId(ignoreExpired: Boolean): Long? {
        initJob.join()
        // When ignoreExpired is true, the id is returned even if the state is unconfirmed.
        return authRepository.getAuthState(AuthType.USER)?.takeIf { ignoreExpired || it.isConfirmed }?.id
    }

    override suspend fun logout() {
        stateMutex.lockWrite()
        try {
            resetAuthState()
            authRepository.clear()
        } finally {
            stateMutex.unlockWrite()
        }
    }

    override suspend fun syncUserAuthState(force: Boolean): Unit? {
        initJob.join()
        stateMutex.lockRead()
        try {
            val authState = sharedGetCurrentAuthState.await() ?: return null
            refreshMutex.withLock {
                // Any running refresh is cancelled. Its token is invalidated, and the pending
                // marker makes later callers wait for the next result.
                val wasRefreshing = refreshJob?.isActive == true
                refreshJob?.cancel()
                authStateFlow.emit(null)
                authRepository.invalidate(authState.id)
                // Without force a new token is fetched only to replace a refresh that was running.
                if (force || wasRefreshing) {
                    startRefresh(authState)
                }
            }
            return Unit
        } finally {
            stateMutex.unlockRead()
        }
    }

    override suspend fun isAuthenticated(): Boolean {
        initJob.join()
        val authState = authRepository.getAuthState(AuthType.USER)
        return authState != null && authState.isConfirmed
    }

    override fun currentAuthStateFlow(includeUnconfirmed: Boolean): Flow<Long?> {
        if (includeUnconfirmed) {
            return authRepository.stateFlow()
                .map { updates -> updates.firstOrNull()?.id }
                .onStart { initJob.join() }
        }
        return currentConfirmedAuthIdFlow
    }

    override suspend fun getCurrentAccessToken(): String {
        initJob.join()
        val authState = sharedGetCurrentAuthState.await()
        if (authState != null) {
            val accessToken = authState.accessToken
            if (accessToken != null) {
                // The invalidated token is passed as authId, so getAccessToken treats it as the
                // current token and refreshes it.
                if (authState.accessTokenInvalidated) {
                    return getAccessToken(accessToken)
                }
                return accessToken
            }
        }
        throw NotAuthenticatedException()
    }

    private suspend fun refreshAccessToken(authState: AuthUpdate): String {
        val refreshedUpdate = tokenRefresher.refresh(authState)
        // This error and any refresher failure reach the catch in startRefresh, which passes them
        // on as a failed Result.
        val accessToken = refreshedUpdate.accessToken ?: error("refresh provided no access token")
        stateMutex.lockWrite()
        try {
            // If the job was cancelled during the network refresh, the refreshed state is not
            // saved or emitted.
            coroutineContext.ensureActive()
            authRepository.save(refreshedUpdate)
            authStateFlow.emit(Result.success(accessToken))
        } finally {
            stateMutex.unlockWrite()
        }
        return accessToken
    }

    private fun startRefresh(authState: AuthUpdate) {
        refreshJob = scope.launch {
            // A failed refresh is handed to the waiting callers instead of leaving them waiting.
            try {
                refreshAccessToken(authState)
            } catch (e: Exception) {
                // Cancellation is rethrown so a cancelled job ends quietly. The caller that
                // cancelled it has already emitted the next state.
                if (e is CancellationException) throw e
                authStateFlow.emit(Result.failure(e))
            }
        }
    }


    suspend fun resetAuthState() {
        refreshMutex.withLock {
            refreshJob?.cancel()
            // Callers waiting on a refresh receive NotAuthenticatedException instead of a token.
            authStateFlow.emit(Result.failure(NotAuthenticatedException()))
        }
    }

    suspend fun storeAuthState(authState: AuthUpdate): Long {
        stateMutex.lockWrite()
        try {
            // Runs under the write lock, so no lookup or sync can run between the reset and the
            // insert.
            resetAuthState()
            return authRepository.insert(authState)
        } finally {
            stateMutex.unlockWrite()
        }
    }
}
