/*
 * Holds the suspended state of UtilsKt.readByteString: a SourceBuffer, the state label and the
 * last result. On resumption, invokeSuspend stores the result and calls readByteString again with
 * this object as its continuation.
 */
package talnolor;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "coil3.network.okhttp.internal.UtilsKt", f = "utils.kt", l = {39}, m = "readByteString")
public final class ReadByteStringContinuation extends ContinuationImpl {
    public SourceBuffer L$0;
    public int label;
    public Object result;

    public ReadByteStringContinuation() {
        super(null);
        throw null;
    }

    public ReadByteStringContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Setting the top bit marks this call as a resumption, while the lower bits keep the state
        // number.
        this.label |= Integer.MIN_VALUE;
        return UtilsKt.readByteString(null, this);
    }
}
