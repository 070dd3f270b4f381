/*
 * Runnable that delivers one stored lifecycle event to a LifecycleRegistry when run, so whoever
 * schedules it decides when the event is handled.
 */
package talnolor;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;

public final class DispatchRunnable implements Runnable {

    public final LifecycleRegistry dispatcher;
    public final Lifecycle.Event event;

    public DispatchRunnable(final LifecycleRegistry dispatcher, final Lifecycle.Event event) {
        this.dispatcher = dispatcher;
        this.event = event;
    }

    @Override
    public final void run() {
        this.dispatcher.handleLifecycleEvent(this.event);
    }
}
