/*
 * Host for coroutine tasks that also acts as a Compose Density and exposes a supervisor, a
 * dispatcher, a timeout and a message handler.
 */
package talnolor;

import androidx.compose.ui.unit.Density;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineDispatcher;

public interface CoroutineTaskHost extends Density {
    Supervisor getSupervisor();
    CoroutineDispatcher getDispatcher();
    long getTimeout();
    Object processMessage(TaskMessage message, ScopedContinuation continuation);
    /**
     * Defaults to id 0.
     */
    default long getDefaultId() {
        return 0L;
    }
    /**
     * Ignores the timeout and runs the block at once, with this host as receiver and the given
     * continuation.
     */
    default Object invokeWithContext(long timeout, TimeoutBlock block, Continuation continuation) {
        return block.invoke(this, continuation);
    }
    /**
     * Likewise ignores the timeout and runs the block directly.
     */
    default Object invokeWithScope(long timeout, Function2 block, ScopedContinuation continuation) {
        return block.invoke(this, continuation);
    }
}
