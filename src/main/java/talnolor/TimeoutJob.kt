package talnolor

import kotlinx.coroutines.delay

class TimeoutJob(
    val timeoutMillis: Long,
    val state: SuspendingPointerInputModifierNodeImpl.PointerEventHandlerCoroutine<Any?>
)
{
    suspend operator fun invoke()
    {
        // Waits timeoutMillis in total. If no pointer wait is pending, nothing is failed.
        delay(timeoutMillis - 1)
        delay(1)
        // Fail the pending pointer event wait with a timeout.
        state.pointerAwaiter?.resumeWith(Result.failure(PointerEventTimeoutCancellationException(timeoutMillis)))
    }
}
