package talnolor

import java.time.Instant
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/** The id of the stored login, confirmed only unless ignoreExpired; null without a login. */
typealias CurrentAuthIdUseCase = CleanupIntervalSource

/** How the customer is shown: the customer number, else the customer id. */
data class DisplayName(val name: String?)

/** Where the customer's display name comes from. */
interface CustomerStateSource {
    fun customerState(): CustomerDisplayNameFlow
}

data class BoundCustomerData(
    val firstName: String?,
    val lastName: String?,
    val email: String?,
    val birthDate: String?,
    val registeredAt: Instant?,
)

object CustomerTimestamps {
    /** An ISO-8601 instant, or null. */
    fun from(value: String?): Instant? = value?.let(Instant::parse)
}

/**
 * A value loaded for the current login: kept while the login stays the same, loaded again for
 * another login or after [reload]. [flow] shows loading, then the value or the failure.
 */
@OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
class CachedFlow<T>(private val currentAuthId: CurrentAuthIdUseCase, private val fetch: suspend () -> T) {
    private val mutex = Mutex()
    private var cached: Pair<Long?, T>? = null
    private val reloads = MutableStateFlow(0)

    val loader = Loader()

    inner class Loader {
        suspend fun load(): T = mutex.withLock {
            val authId = currentAuthId(false)
            cached?.takeIf { it.first == authId }?.second ?: fetch().also { cached = authId to it }
        }
    }

    val flow: Flow<AgreementsResult<T>> = reloads.transformLatest {
        emit(AgreementsResult.loading)
        emit(
            try {
                AgreementsResult.Success(loader.load())
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                AgreementsResult.failure(cached?.second, e)
            },
        )
    }

    suspend fun reload() {
        mutex.withLock { cached = null }
        reloads.value++
    }
}
