/*
 * Recompose callback for a connection icon: when invoked with a Composer, it renders the stored
 * icon state and owner again.
 */
package talnolor;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ComposeRecomposeAction implements Function2 {
    public final int changedFlags;
    public final ConnectionIcon owner;
    public final IconState state;

    public ComposeRecomposeAction(IconState iconState, ConnectionIcon connectionIcon, int changedFlags) {
        this.state = iconState;
        this.owner = connectionIcon;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object flagsArg) {
        Composer composer = (Composer) composerArg;
        ((Integer) flagsArg).getClass();
        // Uses the captured flags with bit 1 set, passed through Compose's updateChangedFlags,
        // instead of the flags given to invoke.
        int flags = RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1);
        ConnectionIconContent.render(this.state, this.owner, composer, flags);
        return Unit.INSTANCE;
    }
}
