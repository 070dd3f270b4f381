package talnolor;

public final class FlowWrapper<T> extends AbstractFlow<T> {
    public final SuspendLambda flow;

    /**
     * The block must be a SuspendLambda; any other Function2 throws ClassCastException here.
     */
    public FlowWrapper(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        this.flow = (SuspendLambda) block;
    }
}
