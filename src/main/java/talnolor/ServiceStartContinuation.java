/*
 * Keeps startService's locals on Proxy while it is suspended: the proxy, a callback, a string, the
 * last result and the resume label. When resumed, it records the result, marks label's sign bit,
 * and re-enters startService with this continuation and null in place of the argument.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.jvm.functions.Function1;

@DebugMetadata(c = "net.belteria.cibo.service.Proxy", f = "Proxy.kt", l = 291, m = "startService")
public final class ServiceStartContinuation extends ContinuationImpl {
    public net.belteria.cibo.service.Proxy L$0;
    public Function1 L$1;
    public String L$2;
    public Object result;
    public int label;
    public final net.belteria.cibo.service.Proxy owner;

    public ServiceStartContinuation(net.belteria.cibo.service.Proxy owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= 0x80000000;
        return this.owner.startService(null, this);
    }
}
