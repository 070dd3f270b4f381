/*
 * Stores isAuthenticated's state while it is suspended: the service instance, the latest result
 * and the label. invokeSuspend saves the result, flags label as a resumption through its sign bit,
 * and calls isAuthenticated on the owner again with this continuation.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "de.rendavia.mobility.auth.service.UserTokenServiceImpl", f = "UserTokenServiceImpl.kt", l = {75, 76}, m = "isAuthenticated")
final class UserTokenAuthContinuation extends ContinuationImpl {
    public UserTokenServiceImpl L$0;
    public Object result;
    public int label;
    public final UserTokenServiceImpl owner;

    public UserTokenAuthContinuation(UserTokenServiceImpl owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.owner.isAuthenticated(this);
    }
}
