/*
 * Holds the suspended state of UserTokenServiceImpl.setStateForLogin. On resume, invokeSuspend
 * saves the incoming result in suspendResult and sets the top bit of continuationState. It then
 * calls setStateForLogin again with null as the first argument and this continuation as the
 * second, and returns that call's result.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "de.rendavia.mobility.auth.service.UserTokenServiceImpl", f = "UserTokenServiceImpl.kt", l = {233, 114, 115, 237, 237}, m = "setStateForLogin$auth_release")
final class SetStateForLoginContinuation extends ContinuationImpl {
    public int continuationState;
    public Object session;
    public AuthUpdate tokenHolder;
    public final UserTokenServiceImpl service;
    public LoginState authState;
    public Object suspendResult;

    public SetStateForLoginContinuation(UserTokenServiceImpl userTokenServiceImpl, ContinuationImpl continuation) {
        super(continuation);
        this.service = userTokenServiceImpl;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.suspendResult = obj;
        this.continuationState |= Integer.MIN_VALUE;
        return this.service.setStateForLogin(null, this);
    }
}
