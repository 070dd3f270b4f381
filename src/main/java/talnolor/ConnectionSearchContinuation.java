/*
 * Keeps the variables of a suspended searchConnections call on the owning widget updater: the
 * updater, widget config, request, connection list, current connection, and a loop index and
 * count. On resumption, invokeSuspend stores the incoming result, flags the label and calls
 * searchConnections again with null and this frame, so the method can pick up its saved state.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

@DebugMetadata(c = "de.talnolor.widget.ConnectionWidgetUpdater", f = "ConnectionWidgetUpdater.kt", l = {171, 188}, m = "searchConnections")
public final class ConnectionSearchContinuation extends ContinuationImpl {
    public ConnectionWidgetUpdater updater;
    public ConnectionWidgetConfig config;
    public ConnectionRequest request;
    public ConnectionList connections;
    public Connection connection;
    public int index;
    public int count;
    public Object result;
    public int label;
    public final ConnectionWidgetUpdater owner;

    public ConnectionSearchContinuation(ConnectionWidgetUpdater owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // the sign bit marks a resumed call for the suspend state machine
        this.label |= Integer.MIN_VALUE;
        return this.owner.searchConnections(null, this);
    }
}
