/*
 * Helpers for creating, cancelling and querying coroutine scopes; each new scope wraps its context
 * in ScopeImpl. ensureJobScope adds a Job only when the context lacks one. createDefaultScope
 * pairs a supervisor job with MainHolder's context. runScope runs a block in a scope bound to the
 * caller's continuation.
 */
package talnolor

import java.util.concurrent.CancellationException

import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.Job
import kotlinx.coroutines.internal.ScopeCoroutine

object ScopeUtils {

    @JvmStatic
    fun ensureJobScope(context: ComputeContext): CoroutineScope {
        val hasJob = context[Job] != null
        val enhancedContext = if (hasJob) context else context + createJob()
        return ScopeImpl(enhancedContext)
    }

    @JvmStatic
    fun createDefaultScope(): CoroutineScope {
        val job = SupervisorJobs.create()
        return ScopeImpl(job + MainHolder.ComputeContext)
    }

    @JvmStatic
    fun CoroutineScope.cancelScope(cause: CancellationException) {
        // A scope without a Job fails here with IllegalStateException instead of doing nothing.
        val job = coroutineContext[Job]
            ?: error("Scope cannot be cancelled because it does not have a job: $this")
        job.cancel(cause)
    }

    @JvmStatic
    suspend fun <R> runScope(block: suspend CoroutineScope.() -> R): R {
        return suspendCoroutineUninterceptedOrReturn { cont ->
            val coroutine = ScopeCoroutine(cont, cont.context)
            // Starts the block undispatched and returns its result directly when it finishes
            // without suspending.
            coroutine.startUndispatchedOrReturn(coroutine, block)
        }
    }

    @JvmStatic
    fun CoroutineScope.cancelChildren() {
        coroutineContext.cancelChildren()
    }

    @JvmStatic
    fun CoroutineScope.isScopeActive(): Boolean {
        // A scope with no Job counts as active.
        return coroutineContext[Job]?.isActive ?: true
    }

    @JvmStatic
    fun CoroutineScope.scopeWithContext(context: ComputeContext): CoroutineScope {
        return ScopeImpl(coroutineContext + context)
    }
}
