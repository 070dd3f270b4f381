/*
 * Extends okio's Timeout and forwards every overridden call to a delegate that can be swapped at
 * any time, so deadline and timeout state live only in the current delegate.
 */
package talnolor

import java.io.InterruptedIOException
import java.util.concurrent.TimeUnit
import okio.Timeout

class ForwardingTimeout(var delegate: Timeout) : Timeout() {

    override fun clearDeadline(): Timeout {
        // Returns the delegate's result, not this wrapper, so chained calls continue on the
        // delegate.
        return delegate.clearDeadline()
    }

    override fun clearTimeout(): Timeout {
        return delegate.clearTimeout()
    }

    override fun deadlineNanoTime(): Long {
        return delegate.deadlineNanoTime()
    }

    override fun deadlineNanoTime(deadlineNanoTime: Long): Timeout {
        return delegate.deadlineNanoTime(deadlineNanoTime)
    }

    override fun hasDeadline(): Boolean {
        return delegate.hasDeadline()
    }

    /**
     * Throws from the delegate once its deadline has passed or the thread is interrupted.
     */
    @Throws(InterruptedIOException::class)
    override fun throwIfReached() {
        delegate.throwIfReached()
    }

    override fun timeout(timeout: Long, unit: TimeUnit): Timeout {
        return delegate.timeout(timeout, unit)
    }

    override fun timeoutNanos(): Long {
        return delegate.timeoutNanos()
    }

}
