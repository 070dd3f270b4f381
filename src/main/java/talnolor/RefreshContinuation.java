/*
 * Carries refresh's locals on ClientTokenServiceImpl across suspensions: an object, a string and a
 * TokenState, plus the last result and the resume label. On resume it saves the result, sets
 * label's sign bit to mark a resumption, and calls refresh again with this continuation and a null
 * argument.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "de.rendavia.mobility.auth.service.ClientTokenServiceImpl", f = "ClientTokenServiceImpl.kt", l = {76, 50, 80,
        80, 80, 57}, m = "refresh")
final class RefreshContinuation extends ContinuationImpl {
    public Object L$0;
    public String L$1;
    public TokenState L$2;
    public Object result;
    public int label;
    public final ClientTokenServiceImpl owner;

    public RefreshContinuation(ClientTokenServiceImpl owner, ContinuationImpl continuation0) {
        super(continuation0);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object object0) {
        this.result = object0;
        this.label |= 0x80000000;
        return this.owner.refresh(null, this);
    }
}
