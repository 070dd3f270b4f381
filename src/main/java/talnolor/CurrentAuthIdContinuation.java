/*
 * Continuation object for the suspending getCurrentAuthId. It keeps the saved locals and label
 * across suspension points, and on resume it stores the result and calls that method again with
 * itself as the continuation.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "de.rendavia.mobility.auth.service.UserTokenServiceImpl", f = "UserTokenServiceImpl.kt", l = {84, 85}, m = "getCurrentAuthId")
final class CurrentAuthIdContinuation extends ContinuationImpl {
    public UserTokenServiceImpl service;
    public boolean flag;
    public Object result;
    public int label;
    public final UserTokenServiceImpl owner;

    public CurrentAuthIdContinuation(UserTokenServiceImpl owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label marks this call as a resumption, so the method restores
        // its saved state instead of starting again.
        this.label |= Integer.MIN_VALUE;
        return this.owner.getCurrentAuthId(false, this);
    }
}
