/*
 * Runs a Room transaction body on the thread that executes this Runnable and hands its result, or
 * any thrown error, back to a suspended continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package talnolor

import androidx.room.RoomDatabase
import androidx.room.TransactionElement
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asContextElement
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class TransactionRunnable<R>(
    private val context: CoroutineContext,
    private val continuation: CancellableContinuation<R>,
    private val database: RoomDatabase,
    private val transactionBody: suspend CoroutineScope.() -> R
) : Runnable {

    override fun run() {
        try {
            // Blocks this thread with the caller's context, minus its dispatcher
            runBlocking(context.minusKey(ContinuationInterceptor)) {
                // runBlocking installs its own event loop here as the dispatcher, so the body and
                // its transaction element stay bound to this thread.
                val dispatcher = coroutineContext[ContinuationInterceptor]!!
                val transactionElement = TransactionElement(dispatcher)
                // The transaction element's identity hash serves as the transaction id while the
                // body runs.
                val transactionIdElement = database.suspendingTransactionId.asContextElement(
                    System.identityHashCode(transactionElement)
                )
                continuation.resume(
                    withContext(dispatcher + transactionElement + transactionIdElement, transactionBody)
                )
            }
        } catch (throwable: Throwable) {
            // Cancelling with the error, rather than resuming, makes the suspended caller receive
            // the failure.
            continuation.cancel(throwable)
        }
    }
}
