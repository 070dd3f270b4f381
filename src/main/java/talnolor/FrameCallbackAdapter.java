/*
 * Adapts a Runnable to a Choreographer frame callback: each frame callback runs the runnable and
 * ignores the frame time.
 */
package talnolor;

import android.view.Choreographer;

public final class FrameCallbackAdapter implements Choreographer.FrameCallback {
    public final Runnable runnable;

    public FrameCallbackAdapter(Runnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        this.runnable.run();
    }
}
