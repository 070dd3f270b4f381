package talnolor;

public final class DelegatingDispatcher extends TaskDispatcher implements Delayer {

    public final TaskDispatcher delegate;
    public final String name;
    public final Delayer dispatcher;

    public DelegatingDispatcher(TaskDispatcher delegate, String str) {
        Delayer delayer;
        this.delegate = delegate;
        this.name = str;
        // Delay operations go to the delegate when it implements Delayer, otherwise to
        // DefaultDelayer.INSTANCE.
        if ((delegate instanceof Delayer ? (Delayer) delegate : null) != null) {
            delayer = (Delayer) delegate;
        } else {
            delayer = DefaultDelayer.INSTANCE;
        }
        this.dispatcher = delayer;
    }

    /**
     * Dispatch calls are forwarded unchanged; this class differs from the delegate only in its
     * name and its source of delays.
     */
    @Override
    public void dispatch(ComputeContext computeContext, Runnable runnable) {
        this.delegate.dispatch(computeContext, runnable);
    }

    @Override
    public void dispatchYield(ComputeContext computeContext, Runnable runnable) {
        this.delegate.dispatchYield(computeContext, runnable);
    }

    @Override
    public boolean isDispatchNeeded(ComputeContext computeContext) {
        return this.delegate.isDispatchNeeded(computeContext);
    }

    @Override
    public void scheduleResumeAfterDelay(long timeMillis, CancellableTask continuation) {
        this.dispatcher.scheduleResumeAfterDelay(timeMillis, continuation);
    }

    @Override
    public Disposable invokeOnTimeout(long timeMillis, Runnable runnable, ComputeContext computeContext) {
        return this.dispatcher.invokeOnTimeout(timeMillis, runnable, computeContext);
    }

    /**
     * Returns the name given at construction, not a description of the delegate.
     */
    @Override
    public String toString() {
        return this.name;
    }
}
