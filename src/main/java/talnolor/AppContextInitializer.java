/*
 * Holds a coroutine dispatcher and a Collector, and registerWithContext hands a RegisterTask to
 * that dispatcher. The task carries this object, a new Registry(0), the callback and the
 * application context.
 */
package talnolor;

import android.content.Context;
import kotlinx.coroutines.CoroutineDispatcher;

public final class AppContextInitializer {
    public final Collector collector;
    public final CoroutineDispatcher dispatcher;

    public AppContextInitializer(CoroutineDispatcher dispatcher) {
        this.dispatcher = dispatcher;
        this.collector = new Collector();
    }

    @Deprecated
    public final void registerWithContext(Context context, RegistrationCallback callback) {
        Registry registry = new Registry(0);
        // The application context is used instead of the given context, so the queued task holds
        // no reference to a shorter-lived context.
        Context applicationContext = context.getApplicationContext();
        RegisterTask task = new RegisterTask(this, applicationContext, registry, callback);
        this.dispatcher.dispatch(task);
    }
}
