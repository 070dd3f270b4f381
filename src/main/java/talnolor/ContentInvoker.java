/*
 * Calls the Content composable again with the key store, scale, icon and counts captured at
 * construction, taking a composer and an Integer as a recompose lambda does. The Integer is only
 * checked, so a null or non-Integer argument throws. The changed value comes from the captured
 * flags with bit 1 set, passed through updateChangedFlags.
 */
package talnolor;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class ContentInvoker implements Function2 {
    public final ReadOnlyKeyStore state;
    public final float scale;
    public final ConnectionIcon color;
    public final int flags;
    public final int count;

    public ContentInvoker(ReadOnlyKeyStore readOnlyKeyStore, float f, ConnectionIcon connectionIcon, int flags, int count) {
        this.state = readOnlyKeyStore;
        this.scale = f;
        this.color = connectionIcon;
        this.flags = flags;
        this.count = count;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ((Integer) obj2).getClass();
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        KeyStoreComposables.Content(this.state, this.scale, this.color, (Composer) obj, changed, this.count);
        return Unit.INSTANCE;
    }
}
