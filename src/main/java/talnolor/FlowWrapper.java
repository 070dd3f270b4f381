/*
 * Builds a cold flow from a suspending block, so each collection runs the block again with the new
 * collector. AbstractFlow wraps the collector in its context-preservation checks before it calls
 * collectSafely. The constructor casts the block to SuspendLambda, so other Function2 types fail
 * there.
 */
package talnolor;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.flow.AbstractFlow;
import kotlinx.coroutines.flow.FlowCollector;

public final class FlowWrapper<T> extends AbstractFlow<T> {
    public final SuspendLambda flow;

    public FlowWrapper(Function2<? super FlowCollector<? super T>, ? super Continuation<? super Unit>, ? extends Object> block) {
        this.flow = (SuspendLambda) block;
    }

    /** Runs the block with the collector, as the flow { } builder does. */
    @Override
    public Object collectSafely(FlowCollector<? super T> collector, Continuation<? super Unit> continuation) {
        return ((Function2<FlowCollector<? super T>, Continuation<? super Unit>, Object>) (Object) this.flow).invoke(collector, continuation);
    }
}
