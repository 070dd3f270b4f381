/*
 * Suspend lambda that combines two Connection2 values. It returns the first value when it is
 * non-null; otherwise it stores the second in the repository's lastSelectedConnection and returns
 * that. invoke creates a fresh instance for each call, sets both values and runs the body at once,
 * so it never suspends.
 */
package talnolor;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

@DebugMetadata(c = "de.talnolor.planner.request.kids.KidsConnectionRepository$selectedConnection$2", f = "KidsConnectionRepository.kt", l = {}, m = "invokeSuspend")
public final class KidsSelectedConnectionFlow extends SuspendLambda implements Function3<Object, Object, Object, Object> {
    public Connection2 firstValue;
    public Connection2 secondValue;
    public final KidsConnectionRepository selectionState;

    public KidsSelectedConnectionFlow(KidsConnectionRepository repository, Continuation<? super KidsSelectedConnectionFlow> continuation) {
        super(3, (Continuation) continuation);
        this.selectionState = repository;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the incoming result is a failure; invoke always passes Unit.
        ResultKt.throwOnFailure(result);
        Connection2 first = this.firstValue;
        Connection2 second = this.secondValue;
        // Example: first null and second X stores X and returns X; first Y returns Y and leaves
        // the stored value unchanged, even if second is null.
        if (first == null) {
            this.selectionState.lastSelectedConnection.setValue(second);
            return second;
        }
        return first;
    }

    @Override
    public final Object invoke(Object first, Object second, Object continuation) {
        // A new instance per call keeps each pair of values apart from other invocations.
        KidsSelectedConnectionFlow flow = new KidsSelectedConnectionFlow(this.selectionState, (Continuation<? super KidsSelectedConnectionFlow>) (Continuation) continuation);
        flow.firstValue = (Connection2) first;
        flow.secondValue = (Connection2) second;
        return flow.invokeSuspend(Unit.INSTANCE);
    }
}
