package talnolor

import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex as MutexLock

/**
 * Suspends [acquire] until the gate is open, then forwards the call to the [delegate].
 */
class MutexContextElement(private val delegate: MutexLock)
    : MutexLock {

    private val gate = MutexGate()

    override suspend fun <R> acquire(owner: (Long) -> R): R {
        // The gate is checked under its lock. Callers wait only while it is closed.
        if (!synchronized(gate.lock) { gate.ready }) {
            suspendCancellableCoroutine<Unit> { continuation ->
                synchronized(gate.lock) { gate.waiters.add(continuation) }
                // A cancelled waiter is removed from the gate.
                continuation.invokeOnCancellation(RemoveListenerAction(gate, continuation))
            }
        }
        return delegate.acquire(owner)
    }
}
