/*
 * Holds the suspended state of the content-capture manager's bounds-update event loop so that the
 * loop can resume where it stopped. The owner and channel fields carry values across suspensions,
 * and label records the suspension point. invokeSuspend re-enters the loop with this object.
 */
package talnolor;

import androidx.compose.ui.contentcapture.AndroidContentCaptureManager;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlinx.coroutines.channels.ChannelIterator;

@DebugMetadata(c = "androidx.compose.ui.contentcapture.AndroidContentCaptureManager", f = "AndroidContentCaptureManager.android.kt", l = {186, 196}, m = "boundsUpdatesEventLoop$ui_release")
public final class ContentCaptureContinuation extends ContinuationImpl {
    public AndroidContentCaptureManager owner;
    public ChannelIterator channel;
    public Object result;
    public int label;
    public final AndroidContentCaptureManager manager;

    public ContentCaptureContinuation(AndroidContentCaptureManager captureManager, ContinuationImpl continuation) {
        super(continuation);
        this.manager = captureManager;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // By Kotlin coroutine convention, setting the sign bit marks this continuation as being
        // resumed, so the loop reuses it instead of making a new one.
        this.label |= Integer.MIN_VALUE;
        return this.manager.boundsUpdatesEventLoop$ui(this);
    }
}
