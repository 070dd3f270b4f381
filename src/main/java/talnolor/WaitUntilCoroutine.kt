package talnolor

import java.time.Duration
import java.time.Instant

internal suspend fun WaitScope.waitUntilCoroutine(clock: TimeProvider, deadline: Instant): Nothing {
    // Waits for the remaining time again and again; only leaves by throwing once the deadline has passed
    while (true) {
        val timeRunning = Duration.between(clock.now(), deadline)
        val isEta = timeRunning.isNegative || timeRunning.isZero

        if (isEta) throw DeadlineReachedException()
        // The clock is re-read after every delay, so an early wake-up simply waits out the
        // remainder.
        delayByBootState(this, timeRunning.toMillis())
    }
}
