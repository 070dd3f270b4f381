/*
 * Completion handler that cancels the held job for any throwable it receives, including null.
 */
package talnolor

class CancelOnThrowable(val job: Cancellable) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        job.cancel()
    }
}
