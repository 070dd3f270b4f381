/*
 * Holds the suspended state of a deleteAllAbos request so it can be resumed. The saved request and
 * context fields survive the suspension, and invokeSuspend calls deleteAllAbos again with this
 * object as its continuation.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import android.content.Context;

@DebugMetadata(c = "de.talnolor.net.TalnolorSubscriptionRequest", f = "TalnolorSubscriptionRequest.kt", l = {580, 583}, m = "deleteAllAbos")
public final class DeleteAllAbosContinuation extends ContinuationImpl {
    public PushUtils savedRequest;
    public Context savedContext;
    public Object result;
    public int label;
    public final PushUtils request;

    public DeleteAllAbosContinuation(PushUtils request, ContinuationImpl continuation) {
        super(continuation);
        this.request = request;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label so the resumed deleteAllAbos can tell a resume from a fresh
        // call.
        this.label |= Integer.MIN_VALUE;
        return this.request.deleteAllAbos(null, this);
    }
}
