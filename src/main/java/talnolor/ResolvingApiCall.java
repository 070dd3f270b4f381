/*
 * Runs one API call on a connected client and sends its outcome into a task source. run calls the
 * registered function with the client and the task source. A remote failure becomes a status
 * error, a runtime failure is set as the error directly, and a dead-object error is rethrown.
 * register records the pending task and attaches a listener that runs when the task completes. The
 * required features and the auto-resolve flag come from the call spec.
 */
package talnolor;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import java.util.Map;

public final class ResolvingApiCall extends ApiCallBase {
    public final TaskSource callback;
    public final ApiCallSpec registration;
    public final StatusMapper listenerHolder;

    public ResolvingApiCall(int i, ApiCallSpec registration, TaskSource callback, StatusMapper listenerHolder) {
        super(i);
        this.callback = callback;
        this.registration = registration;
        this.listenerHolder = listenerHolder;
        // Type 2 calls may not auto-resolve missing features, so the constructor rejects that
        // combination.
        if (i == 2 && registration.autoResolve) {
            throw new IllegalArgumentException("Best-effort write calls cannot pass methods that should auto-resolve missing features.");
        }
    }

    @Override
    public final void reportStatus(Status status) {
        this.listenerHolder.getClass();
        // When status.c is non-null the error is a ResolvableApiFailure; otherwise it is a plain
        // ApiFailure.
        ApiFailure failure = status.c != null ? new ResolvableApiFailure(status) : new ApiFailure(status);
        this.callback.setError(failure);
    }

    @Override
    public final void reportException(RuntimeException runtimeException) {
        this.callback.setError(runtimeException);
    }

    @Override
    public final void run(ClientConnection connection) {
        try {
            TaskSource callback = this.callback;
            try {
                if (false) {
                    throw (DeadObjectException) null;
                }
                ApiCallSpec registration = this.registration;
                ApiDefinition.Client client = connection.client;
                registration.callHolder.call.accept(client, callback);
            } catch (DeadObjectException e) {
                throw e;
            } catch (RemoteException e2) {
                reportStatus(StatusUtils.fromRemoteException(e2));
            } catch (RuntimeException e3) {
                callback.setError(e3);
            }
        } catch (Throwable thrown) {
            // sneakyThrow rethrows the checked exception unchanged, even though this method does
            // not declare it.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final void register(CallRegistry registry, boolean z) {
        Boolean value = z;
        Map map = registry.pendingCalls;
        TaskSource callback = this.callback;
        // The task source is the map key, so registering the same call twice replaces its flag.
        map.put(callback, value);
        RegistryCleanupListener listener = new RegistryCleanupListener(registry, callback);
        callback.task.addCompleteListener(listener);
    }

    @Override
    public final boolean autoResolvesFeatures(ClientConnection connection) {
        return this.registration.autoResolve;
    }

    @Override
    public final ApiFeature[] requiredFeatures(ClientConnection connection) {
        return this.registration.features;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
