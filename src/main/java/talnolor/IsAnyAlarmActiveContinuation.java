/*
 * Continuation that keeps the state of a suspended ConnectionDetailsScreen.isAnyAlarmActive call
 * (label, screen model, context and result) and re-enters that function when resumed.
 */
package talnolor;

import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.coroutines.jvm.internal.DebugMetadata;

import android.content.Context;

@DebugMetadata(
        c = "de.talnolor.ui.planner.screen.ConnectionDetailsScreen",
        f = "ConnectionDetailsScreen.kt",
        l = 1043,
        m = "isAnyAlarmActive"
)
public final class IsAnyAlarmActiveContinuation extends ContinuationImpl {

    public int label;
    public Connection2 screenModel;
    public Context context;
    public final ConnectionDetailsScreen screen;
    public Object result;

    public IsAnyAlarmActiveContinuation(
            final ConnectionDetailsScreen screen,
            final ContinuationImpl completion
    ) {
        super(completion);
        this.screen = screen;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Setting the sign bit marks a resumption, while the lower bits keep the suspension point
        // that was reached.
        this.label |= Integer.MIN_VALUE;
        // The screen captured at construction is passed back as the receiver.
        return ConnectionDetailsScreen.isAnyAlarmActive(screen, null, this);
    }
}
