/*
 * Keeps a process-wide registry of the ServiceConnection objects bound through it, so binding and
 * unbinding go through one place. getInstance creates the single tracker lazily, with
 * double-checked locking on a shared lock object. bind refuses packages marked stopped, records
 * each plain connection in boundConnections before calling Context.bindService, and drops the
 * record again if binding fails or throws. unbind unbinds the stored instance and removes its
 * record even when unbinding fails. WrappedConnection instances skip the registry in both methods.
 */
package talnolor;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import dagger.internal.Preconditions;

public final class ConnectionTracker {
    public static final Object lock = new Object();
    /**
     * Volatile, so the double-checked lazy init in getInstance publishes a fully built tracker to
     * other threads.
     */
    public static volatile ConnectionTracker instance;
    /**
     * Maps each plain ServiceConnection to itself; an entry means a bind succeeded or is in
     * progress and unbind has not yet run for it.
     */
    public final ConcurrentHashMap boundConnections = new ConcurrentHashMap();

    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        ConnectionTracker connectionTracker = instance;
        Preconditions.checkNotNull(connectionTracker);
        return connectionTracker;
    }

    /**
     * Returns false without binding when the target package is installed but stopped; a package
     * that cannot be found is not treated as stopped, and binding proceeds.
     */
    public final boolean bind(Context context, String clientName, Intent intent, ServiceConnection connection, int flags, Executor executor) {
        boolean bindService;
        try {
            ComponentName component = intent.getComponent();
            // An intent with no explicit component gives a null package name, which skips the
            // stopped-package check.
            String packageName = component == null ? null : component.getPackageName();
            "com.google.android.gms".equals(packageName);
            // 2097152 is ApplicationInfo.FLAG_STOPPED
            if (packageName != null && (ContextHelper.wrap(context).context.getPackageManager().getApplicationInfo(packageName, 0).flags & 2097152) != 0) {
                Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                return false;
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        if (!(connection instanceof WrappedConnection)) {
            ConcurrentHashMap connections = this.boundConnections;
            // putIfAbsent keeps the first registration; if a different but equal object is already
            // stored, only a warning is logged and binding still goes ahead.
            ServiceConnection existing = (ServiceConnection) connections.putIfAbsent(connection, connection);
            if (existing != null && connection != existing) {
                Log.w("ConnectionTracker", String.format("Duplicate binding with the same ServiceConnection: %s, %s, %s.", connection, clientName, intent.getAction()));
            }
            if (executor == null) {
                executor = null;
            }
            try {
                // The executor overload of bindService exists only from API 29, so older devices
                // or a null executor use the three-argument form.
                if (Build.VERSION.SDK_INT < 29 || executor == null) {
                    bindService = context.bindService(intent, connection, flags);
                } else {
                    bindService = context.bindService(intent, flags, executor, connection);
                }
                // A failed bind removes the entry; the two-argument remove drops it only while it
                // still maps to this same connection.
                if (!bindService) {
                    connections.remove(connection, connection);
                }
                return bindService;
            } catch (Throwable th) {
                // Also removes the record when bindService throws, then rethrows, so a throwing
                // bind leaves no record behind.
                connections.remove(connection, connection);
                throw th;
            }
        } else {
            if (executor == null) {
                executor = null;
            }
            if (Build.VERSION.SDK_INT < 29 || executor == null) {
                bindService = context.bindService(intent, connection, flags);
            } else {
                bindService = context.bindService(intent, flags, executor, connection);
            }
            return bindService;
        }
    }

    /**
     * A plain connection found in the map is unbound through its stored instance, and the finally
     * block drops the entry even if unbinding fails. Unknown or wrapped connections go straight to
     * unbindService. In both paths the listed unbind errors, such as for a service that is already
     * unbound, are swallowed.
     */
    public final void unbind(Context context, ServiceConnection connection) {
        if (!(connection instanceof WrappedConnection)) {
            ConcurrentHashMap connections = this.boundConnections;
            if (connections.containsKey(connection)) {
                try {
                    try {
                        context.unbindService((ServiceConnection) connections.get(connection));
                    } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
                    }
                } finally {
                    connections.remove(connection);
                }
                return;
            }
        }
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException ignored) {
        }
    }
}
