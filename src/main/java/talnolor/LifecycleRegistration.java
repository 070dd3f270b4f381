package talnolor;

import android.content.Context;

public final class LifecycleRegistration implements Disposable {
    public final Context context;
    public final ConfigurationCallbacks callbacks;

    public LifecycleRegistration(Context context0, ConfigurationCallbacks callbacks0) {
        this.context = context0;
        this.callbacks = callbacks0;
    }

    @Override
    public final void dispose() {
        // Unregistration goes through the application context, not the stored context itself.
        this.context.getApplicationContext().unregisterComponentCallbacks(this.callbacks);
    }
}
