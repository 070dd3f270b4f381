/*
 * Holds the saved widget and RemoteViews of a suspended updateContent call on the owning station
 * table widget. When resumed, invokeSuspend stores the result, flags the label and calls
 * updateContent again with null and this frame as the continuation.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import android.widget.RemoteViews;

@DebugMetadata(c = "de.talnolor.widget.StationTableWidgetUpdater", f = "StationTableWidgetUpdater.kt", l = 62, m = "updateContent")
public final class StationTableUpdateContinuation extends ContinuationImpl {
    public StationTableWidget widget;
    public RemoteViews remoteViews;
    public Object result;
    public int label;
    public final StationTableWidget owner;

    public StationTableUpdateContinuation(StationTableWidget owner, ContinuationImpl completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // the sign bit marks a resumed call for the suspend state machine
        this.label |= Integer.MIN_VALUE;
        return this.owner.updateContent(null, this);
    }
}
