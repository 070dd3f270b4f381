/*
 * Rebuilds a stored throwable for rethrowing: copyable ones are copied, or kept when the copy is
 * null; cancellations are rewrapped with the original as cause; others go to wrap.
 */
package talnolor

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CopyableThrowable

class ThrowableHolder(val throwable: Throwable?) {
    fun unwrap(wrap: (Throwable) -> Throwable): Throwable? {
        return when (throwable) {
            null -> null
            is CopyableThrowable<*> -> throwable.createCopy() ?: throwable
            is CancellationException -> CancellationException(throwable.message, throwable)
            else -> wrap(throwable)
        }
    }
}
