package talnolor

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import java.time.Duration
import java.time.Instant

/** The current time as the screens see it. */
fun interface TimeProvider {
    fun now(): Instant
}

/** Emits the current time at once and then every [period]. */
fun TimeProvider.tickerFlow(period: Duration): Flow<Instant> = flow {
    while (true) {
        emit(now())
        delay(period.toMillis())
    }
}

/** How much of the validity from [from] to [until] has passed at [now], in percent (0 to 100). */
fun calculateValidityProgress(now: Instant, from: Instant, until: Instant): Int {
    val total = Duration.between(from, until).toMillis()
    if (total <= 0) return if (now < from) 0 else 100
    return (Duration.between(from, now).toMillis() * 100 / total).coerceIn(0, 100).toInt()
}
