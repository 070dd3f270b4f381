/*
 * Holds asException's state while it is suspended: the HttpResponse being examined, the last
 * result and the resume label. invokeSuspend records the result, marks label as a resumption
 * through its sign bit, and calls asException again with this continuation, passing null for the
 * response.
 */
package talnolor;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import io.ktor.client.statement.HttpResponse;

@DebugMetadata(c = "de.rendavia.mobility.core.utils.KtorExceptionUtilKt", f = "KtorExceptionUtil.kt", l = 14, m = "asException")
public final class KtorExceptionContinuation extends ContinuationImpl {
    public HttpResponse L$0;
    public Object result;
    public int label;

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return KtorExceptionUtilKt.asException(null, this);
    }

    /**
     * Always throws. Only the continuation constructor is usable.
     */
    public KtorExceptionContinuation() {
        super(null);
        throw null;
    }

    public KtorExceptionContinuation(Continuation completion) {
        super(completion);
    }
}
