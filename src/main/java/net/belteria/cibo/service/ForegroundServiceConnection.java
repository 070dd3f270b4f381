/*
 * Binds to ForegroundService and hands its check-in session over to a Proxy. When the connection
 * comes up, the binder is unwrapped to the service, every delegate already on the session is
 * removed, and the proxy is added as its only delegate. The bound service and flag are then
 * recorded before any waiting start callback hears that the start succeeded. On disconnect the
 * stored service and bound flag are cleared.
 */
package net.belteria.cibo.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import talnolor.CheckInController;
import kotlin.jvm.functions.Function1;
import talnolor.ResultSink;
import kotlin.Unit;

import java.util.Iterator;
import java.util.Set;
import kotlin.collections.CollectionsKt;

public final class ForegroundServiceConnection implements ServiceConnection {
    public ForegroundService boundService;
    public boolean isBound;
    public final Proxy owner;
    /**
     * Runs on the next connect with a success result, then is reset to null.
     */
    public Function1<? super Proxy.StartServiceResult, Unit> pendingCallback;

    public ForegroundServiceConnection(Proxy owner) {
        this.owner = owner;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        Proxy proxy = this.owner;
        proxy.logger.log("onServiceConnected:", () -> "");
        // A binder of any other type yields no service and no session, yet the method still marks
        // itself bound and reports success further down.
        ForegroundService.LocalBinder localBinder = service instanceof ForegroundService.LocalBinder ? (ForegroundService.LocalBinder) service : null;
        ForegroundService foregroundService = localBinder != null ? localBinder.service : null;
        CheckInController session = foregroundService != null ? foregroundService.getSession() : null;
        // detach all previously registered delegates before attaching this proxy
        Set delegates = session != null ? CollectionsKt.toSet(session.getDelegates()) : null;
        if (delegates != null) {
            Iterator it = delegates.iterator();
            while (it.hasNext()) {
                session.removeDelegate((ResultSink.Delegate) it.next());
            }
        }
        if (session != null) {
            session.addDelegate(proxy);
        }
        this.boundService = foregroundService;
        this.isBound = true;
        Function1<? super Proxy.StartServiceResult, Unit> callback = this.pendingCallback;
        if (callback != null) {
            callback.invoke(new Proxy.StartServiceResult(true));
        }
        this.pendingCallback = null;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.owner.logger.log("onServiceDisconnected:", () -> String.valueOf(name));
        this.boundService = null;
        this.isBound = false;
    }
}
