/*
 * A coroutine dispatcher that forwards dispatching to a wrapped dispatcher and returns a fixed
 * name from toString. Delay and timeout calls go to the wrapped dispatcher when it implements
 * Delayer, otherwise to DefaultDelayer.INSTANCE. The constructor makes this choice once.
 */
package talnolor;

import kotlinx.coroutines.CoroutineDispatcher;
import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.DisposableHandle;

public final class DelegatingDispatcher extends CoroutineDispatcher implements Delayer {

    public final CoroutineDispatcher delegate;
    public final String name;
    public final Delayer dispatcher;

    public DelegatingDispatcher(CoroutineDispatcher delegate, String str) {
        Delayer delayer;
        this.delegate = delegate;
        this.name = str;
        // A delegate without its own Delayer still gets working delays through the default one.
        if ((delegate instanceof Delayer ? (Delayer) delegate : null) != null) {
            delayer = (Delayer) delegate;
        } else {
            delayer = DefaultDelayer.INSTANCE;
        }
        this.dispatcher = delayer;
    }

    /**
     * dispatch, dispatchYield and isDispatchNeeded pass straight through, so work runs exactly
     * where the delegate would run it.
     */
    @Override
    public void dispatch(CoroutineContext computeContext, Runnable runnable) {
        this.delegate.dispatch(computeContext, runnable);
    }

    @Override
    public void dispatchYield(CoroutineContext computeContext, Runnable runnable) {
        this.delegate.dispatchYield(computeContext, runnable);
    }

    @Override
    public boolean isDispatchNeeded(CoroutineContext computeContext) {
        return this.delegate.isDispatchNeeded(computeContext);
    }

    @Override
    public void scheduleResumeAfterDelay(long timeMillis, CancellableTask continuation) {
        this.dispatcher.scheduleResumeAfterDelay(timeMillis, continuation);
    }

    @Override
    public DisposableHandle invokeOnTimeout(long timeMillis, Runnable runnable, CoroutineContext computeContext) {
        return this.dispatcher.invokeOnTimeout(timeMillis, runnable, computeContext);
    }

    @Override
    public String toString() {
        return this.name;
    }
}
