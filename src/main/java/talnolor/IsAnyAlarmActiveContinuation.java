package talnolor;

import android.content.Context;

@DebugMetadata(
        c = "de.talnolor.ui.planner.screen.ConnectionDetailsScreen",
        f = "ConnectionDetailsScreen.kt",
        l = 1043,
        m = "isAnyAlarmActive"
)
public final class IsAnyAlarmActiveContinuation extends Continuation2 {

    public int label;
    public Connection2 screenModel;
    public Context context;
    public final ConnectionDetailsScreen screen;
    public Object result;

    public IsAnyAlarmActiveContinuation(
            final ConnectionDetailsScreen screen,
            final Continuation2 completion
    ) {
        super(completion);
        this.screen = screen;
    }

    @Override
    public final Object invokeSuspend(final Object result) {
        this.result = result;
        // Setting the sign bit of label marks a resume, so isAnyAlarmActive reads its state from
        // this continuation rather than from the null argument.
        this.label |= Integer.MIN_VALUE;
        return ConnectionDetailsScreen.isAnyAlarmActive(screen, null, this);
    }
}
