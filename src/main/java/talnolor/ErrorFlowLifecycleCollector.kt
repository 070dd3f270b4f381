package talnolor

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.repeatOnLifecycle

/**
 * Collects the error flow while the lifecycle is at least started and hands each pending error to the collector.
 */
class ErrorFlowLifecycleCollector(
    val lifecycle: LifecycleOwner,
    val errorFlowCollector: ErrorFlowCollector,
) {
    /**
     * Start collecting the error flow.
     */
    suspend fun startInLifecycleScope() = lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        // Collection is cancelled below STARTED and calls the provider again on each restart.
        errorFlowCollector.errorFlowProvider.invoke().collect {
            if (it.hasContent()) {
                val content = it.content
                // Clearing content consumes the error, so it is not handled twice if collected
                // again.
                it.content = null
                errorFlowCollector.handleError(content as Throwable)
            }
        }
    }
}
