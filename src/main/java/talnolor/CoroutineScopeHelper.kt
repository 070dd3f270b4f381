/*
 * Runs a suspending block on a receiver while the thread-context elements of the given context are
 * installed. The block runs with its continuation wrapped in ContextContinuation. The previous
 * thread state is restored once the start call returns, suspends or throws.
 */
package talnolor

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

object CoroutineScopeHelper {

    @JvmStatic
    suspend fun <T, V> withTemporaryContext(context: CoroutineContext, value: V, key: Any?, block: suspend V.() -> T): T =
        suspendCoroutineUninterceptedOrReturn { continuation ->
            val prevState = ThreadContexts.updateThreadContext(context, key)
            try {
                // If the block suspends, this returns COROUTINE_SUSPENDED and the finally still
                // runs, so the thread state is put back before this thread moves on.
                block.startCoroutineUninterceptedOrReturn(value, ContextContinuation(continuation, context))
            } finally {
                ThreadContexts.restoreThreadContext(context, prevState)
            }
        }
}
