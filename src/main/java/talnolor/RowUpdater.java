/*
 * A two-argument Compose callback that draws ThemedScopeSurface again with the stored item, flag
 * and icon. It receives a Composer and an Integer, and the Integer is only null-checked. The
 * changed flags it passes on come from updateChangedFlags applied to the stored position with its
 * lowest bit set.
 */
package talnolor;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class RowUpdater implements Function2 {

    public final ClickableItem store;
    public final boolean reversed;
    public final ConnectionIcon listener;
    public final int position;

    public RowUpdater(ClickableItem store, boolean reversed, ConnectionIcon listener, int position) {
        this.store = store;
        this.reversed = reversed;
        this.listener = listener;
        this.position = position;
    }

    @Override
    public final Object invoke(Object arg, Object arg2) {
        Composer composer = (Composer)arg;
        ((Integer)arg2).getClass();
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.position | 1);
        ConnectionIcon listener = this.listener;
        RegistrationComposablesKt.ThemedScopeSurface(store, reversed, listener, composer, changed);
        return Unit.INSTANCE;
    }
}
