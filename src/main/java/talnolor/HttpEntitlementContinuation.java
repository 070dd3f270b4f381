/*
 * Continuation for the suspending entitlement fetch on CheckInClient. When resumed, it stores the
 * result and calls fetchEntitlement again with itself. It passes the suspended marker through
 * unchanged and wraps any completed value in a ResultWrapper.
 */
package talnolor;

import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "net.belteria.cibo.http.HttpClient", f = "HttpClient.kt", l = {265, 269, 288}, m = "getEntitlement-gIAlu-s")
public final class HttpEntitlementContinuation extends ContinuationImpl {
    public CheckInClient client;
    public Object result;
    public int label;
    public final CheckInClient sessionHolder;

    public HttpEntitlementContinuation(CheckInClient checkInClient, ContinuationImpl continuation) {
        super(continuation);
        this.sessionHolder = checkInClient;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the sign bit of label marks this continuation as resumed, so the function it
        // re-enters continues from the stored state instead of starting over.
        this.label |= Integer.MIN_VALUE;
        Object fetchEntitlement = this.sessionHolder.fetchEntitlement(null, this);
        if (fetchEntitlement == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return fetchEntitlement;
        }
        return new ResultWrapper(fetchEntitlement);
    }
}
