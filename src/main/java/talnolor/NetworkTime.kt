/*
 * Provides waits and time streams driven by the states of a TimeProvider; each new state restarts
 * the work through collectLatest.
 */
package talnolor

import java.time.Duration
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.conflate
import kotlin.jvm.internal.Ref
import kotlin.math.absoluteValue

suspend fun delayByBootState(scope: BootStateScope, sleepDuration: Long) {
    // Example: a sleepDuration of 5000 waits 10000 ms before SAME_BOOT_SOFT and 30000 ms
    // otherwise.
    delay(if (scope.bootState < BootState.SAME_BOOT_SOFT) sleepDuration.coerceAtLeast(10000L) else sleepDuration.coerceAtLeast(30000L))
}

suspend fun TimeProvider.awaitNetworkTime(instant: Instant) {
    // A CoroutineTimeoutException from the wait is swallowed, so the call then returns normally.
    try {
        states.collectLatest { state ->
            waitUntil(state, instant)
        }
    } catch (e: CoroutineTimeoutException) {
        // ignore
    }
}

fun TimeProvider.watchApproximate(duration: Duration): Flow<Instant> {
    // conflate lets a slow collector get only the newest instant.
    return channelFlow {
        val durationMillis = duration.toMillis()

        val instant = Ref.ObjectRef<Instant>()

        // Shared with the loop below as the last emitted time.
        instant.element = now()

        send(instant.element)

        states.collectLatest { state ->
            // Emits the current time whenever it drifted at least the given duration from the last emitted one.
            while (true) {
                val nextInstant = now()
                val nextDurationMillis = instant.element.until(nextInstant, ChronoUnit.MILLIS)

                // absoluteValue makes a backwards clock jump count too. Example: with a duration
                // of 60000 and 45000 ms elapsed, it waits 15000 ms, raised to the boot-state
                // floor.
                val delayMillis = if (nextDurationMillis.absoluteValue >= durationMillis) {
                    send(nextInstant)

                    instant.element = nextInstant

                    durationMillis
                } else {
                    durationMillis - nextDurationMillis
                }

                delayByBootState(state, delayMillis)
            }
        }
    }.conflate()
}
