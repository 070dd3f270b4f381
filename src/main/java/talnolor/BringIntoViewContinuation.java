/*
 * Saves the local state of a suspended bringIntoView call on the requester, namely the bounds and
 * an item array with its size and loop index, so the call can resume. When resumed, invokeSuspend
 * records the incoming result, flags the label and re-enters bringIntoView with null as the first
 * argument and this object as the continuation.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "androidx.compose.foundation.relocation.BringIntoViewRequesterImpl", f = "BringIntoViewRequester.kt", l = 116, m = "bringIntoView")
public final class BringIntoViewContinuation extends ContinuationImpl {
    public Bounds bounds;
    public Object[] items;
    public int size;
    public int index;
    public Object result;
    public int label;
    public final BringIntoViewRequesterImpl requester;

    public BringIntoViewContinuation(BringIntoViewRequesterImpl requester, ContinuationImpl completion) {
        super(completion);
        this.requester = requester;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // the sign bit marks a resumed call for the suspend state machine
        this.label |= Integer.MIN_VALUE;
        return this.requester.bringIntoView(null, this);
    }
}
