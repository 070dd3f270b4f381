/*
 * Compose disposal handle that unregisters component callbacks when its effect leaves composition.
 */
package talnolor;

import android.content.ComponentCallbacks;
import android.content.Context;
import androidx.compose.runtime.DisposableEffectResult;

public final class LifecycleRegistration implements DisposableEffectResult {
    public final Context context;
    public final ComponentCallbacks callbacks;

    public LifecycleRegistration(Context context, ComponentCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    @Override
    public final void dispose() {
        // Unregisters through the application context rather than the given one, so it removes
        // callbacks registered on that application context.
        this.context.getApplicationContext().unregisterComponentCallbacks(this.callbacks);
    }
}
