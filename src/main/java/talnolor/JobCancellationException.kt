/*
 * A cancellation exception that records a job, compares by message, job and cause, and skips stack
 * capture.
 */
package talnolor

import java.util.concurrent.CancellationException

public class JobCancellationException(
    message: String,
    cause: Throwable?,
    @Transient public val job: CancellableJob?
) : CancellationException(message), CopyableError {

    init {
        if (cause != null) initCause(cause)
    }

    override fun parentCause(): Throwable? = null

    /**
     * A null job is compared as NoJob, so two exceptions without jobs can be equal.
     */
    public override fun equals(other: Any?): Boolean =
        other === this ||
            other is JobCancellationException && other.message == message &&
            (other.job ?: NoJob) == (job ?: NoJob) && other.cause == cause

    override fun fillInStackTrace(): Throwable {
        // Leaving the trace empty avoids the cost of capturing it for each cancellation.
        stackTrace = arrayOf<StackTraceElement>()
        return this
    }

    public override fun hashCode(): Int =
        ((message!!.hashCode() * 31 + (job ?: NoJob).hashCode()) * 31) + (cause?.hashCode() ?: 0)

    public override fun toString(): String =
        super.toString() + "; job=" + (job ?: NoJob)
}
