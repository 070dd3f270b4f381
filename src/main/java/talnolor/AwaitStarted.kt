package talnolor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Suspends until this [Lifecycle] is at least [Lifecycle.State.STARTED];
 * returns at once if it already is.
 */
suspend fun Lifecycle.awaitStarted() {
    if (currentState.isAtLeast(Lifecycle.State.STARTED)) {
        return
    }

    // Kept outside the suspend block so finally can unregister the observer after either
    // resumption or cancellation.
    var observerRegistration: LifecycleObserver? = null
    try {
        suspendCancellableCoroutine<Unit> { cont ->
            // The observer resumes the continuation once the lifecycle has been started.
            observerRegistration = ResumeObserver(cont).also { addObserver(it) }
        }
    } finally {
        observerRegistration?.let { removeObserver(it) }
    }
}
