/*
 * Holds the saved state of RawConnectionRepository.Action.execute while it is suspended at one of
 * its three suspension points. On resume the incoming result is stored and execute is called again
 * with this object, so it continues from the step recorded in label using the saved collector and
 * action.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.flow.FlowCollector;

@DebugMetadata(c = "de.talnolor.data.request.connection.RawConnectionRepository$Action", f = "RawConnectionRepository.kt", l = {145, 152, 154}, m = "execute")
public final class ActionExecuteContinuation extends ContinuationImpl {
    public FlowCollector session;
    public RawConnectionRepository.Action action;
    public Object result;
    public int label;
    public final RawConnectionRepository.Action owner;

    public ActionExecuteContinuation(RawConnectionRepository.Action action, ContinuationImpl continuation2) {
        super(continuation2);
        this.owner = action;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // marks the continuation as resumed
        this.label |= Integer.MIN_VALUE;
        return this.owner.execute(null, this);
    }
}
