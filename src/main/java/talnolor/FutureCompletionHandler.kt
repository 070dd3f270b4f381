/*
 * Copies a finished job's outcome onto a held future: success requires the future to be done
 * already, cancellation cancels it, and any other error completes it exceptionally.
 */
package talnolor

import java.util.concurrent.CancellationException

internal class FutureCompletionHandler(private val future: FutureHolder<Any?>): Function1<Throwable?, Unit> {
    override fun invoke(throwable: Throwable?) {
        if (throwable == null) {
            require(future.future.isDone)
        } else if (throwable is CancellationException) {
            future.future.cancel(true)
        } else {
            // The cause is used when present, so the future gets the inner error.
            future.future.completeExceptionally(throwable.cause ?: throwable)
        }
    }
}
