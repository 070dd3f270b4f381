package talnolor

import java.time.Instant
import kotlinx.coroutines.flow.Flow

// What NopTicketSource implements: a ticket source picked by its key, and the rendering of a
// ticket's Aztec code.

/** The key a ticket source is picked by. */
sealed class TicketKey {
    /** No ticket: the source that never has one. */
    data object Nop : TicketKey()
}

/** A ticket source for one key: its ticket loaded, refreshed as of an instant, cleared. */
interface TicketSourceA {
    suspend fun forKey(key: TicketKey): TicketSourceA

    suspend fun load(): Any?

    suspend fun refresh(instant: Instant)

    suspend fun clear()
}

/** The bytes of a ticket's Aztec code, before it is secured. */
class AztecCodeOptions(val bytes: ByteArray)

/**
 * A [Result] boxed as an object: a rendered value ([Success]) or why it failed ([Failure]); also how a
 * suspending function that returns a Result resumes its caller (OfflineTileDownloadContinuation).
 */
open class ResultWrapper<out T>(val value: Result<T>) {
    class Success<out T>(value: T) : ResultWrapper<T>(Result.success(value))

    class Failure(error: Throwable) : ResultWrapper<Nothing>(Result.failure(error))
}

/** Secures a ticket's Aztec code for its source. */
interface SecurityProviderUseCase {
    fun renderAztecCode(key: TicketKey, aztecCode: AztecCodeOptions): Flow<ResultWrapper<ByteArray>>
}
