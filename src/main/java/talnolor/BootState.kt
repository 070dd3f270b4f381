package talnolor

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import java.time.Instant

/**
 * How far the clock's time can be trusted: not at all, taken in this boot from a soft source, or
 * in this boot from the network. Below [SAME_BOOT_SOFT] the network time is polled more often.
 */
enum class BootState { UNTRUSTED, SAME_BOOT_SOFT, SAME_BOOT }

/** What a wait on the clock sees: the [bootState] its time reference has. */
interface BootStateScope {
    val bootState: BootState
}

/** A wait on the clock under one time reference ([awaitNetworkTime] starts one per state). */
class WaitScope(override val bootState: BootState) : BootStateScope

/** A wait on the clock that ended by its time. */
open class CoroutineTimeoutException(message: String? = null) : Exception(message)

/** The deadline of [waitUntilCoroutine] has passed. */
class DeadlineReachedException : CoroutineTimeoutException("Deadline reached")

/** The time references that the clock runs under, each a new wait; a plain clock has one. */
val TimeProvider.states: Flow<WaitScope>
    get() = flowOf(WaitScope(BootState.UNTRUSTED))

/** Waits under [scope] until this clock reaches [deadline]; ends by DeadlineReachedException. */
suspend fun TimeProvider.waitUntil(scope: WaitScope, deadline: Instant): Nothing = scope.waitUntilCoroutine(this, deadline)
