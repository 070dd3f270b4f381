package talnolor;

public final class DispatchRunnable implements Runnable {

    public final LifecycleState dispatcher;
    public final LifecycleEvent event;

    public DispatchRunnable(final LifecycleState dispatcher, final LifecycleEvent event) {
        this.dispatcher = dispatcher;
        this.event = event;
    }

    @Override
    public final void run() {
        this.dispatcher.dispatch(this.event);
    }
}
