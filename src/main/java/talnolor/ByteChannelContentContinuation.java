/*
 * Holds the suspended state of a ByteChannel awaitContent call so it can be resumed later. The
 * saved fields keep values across the suspension, and invokeSuspend re-enters awaitContent with
 * this same object as its continuation.
 */
package talnolor;

import io.ktor.utils.io.ByteChannel;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "io.ktor.utils.io.ByteChannel", f = "ByteChannel.kt", l = {284}, m = "awaitContent")
public final class ByteChannelContentContinuation extends ContinuationImpl {
    public ByteChannel savedChannel1;
    public ByteChannel savedChannel2;
    public int savedInt;
    public Object result;
    public int label;
    public final ByteChannel channel;

    public ByteChannelContentContinuation(ByteChannel channel, ContinuationImpl continuation) {
        super(continuation);
        this.channel = channel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit of label so the re-entered awaitContent can tell a resume from a fresh
        // call.
        this.label |= Integer.MIN_VALUE;
        return this.channel.awaitContent(0, this);
    }
}
