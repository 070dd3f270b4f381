/*
 * Continuation that saves the locals of a suspended drag call (label, result, onDrag and scope)
 * and, when resumed, re-enters DragGestureDetector.drag with itself.
 */
package talnolor;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.jvm.functions.Function1;

@DebugMetadata(
        c = "androidx.compose.foundation.gestures.DragGestureDetectorKt",
        f = "DragGestureDetector.kt",
        l = 108,
        m = "drag-jO51t88"
)
public final class DragContinuation extends ContinuationImpl {

    public int label;
    public Object result;
    public Function1 onDrag;
    public CoroutineTaskHost scope;

    // Not meant to be used; always throws.
    public DragContinuation() {
        super(null);
        throw null;
    }

    /**
     * completion is the caller's continuation, which is resumed once drag finishes.
     */
    public DragContinuation(final Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // The sign bit flags this object as a resumed continuation, while the lower bits keep the
        // suspension point.
        this.label |= Integer.MIN_VALUE;
        return DragGestureDetector.drag(null, 0L, null, this);
    }
}
