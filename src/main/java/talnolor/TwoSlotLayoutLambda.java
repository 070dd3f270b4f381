/*
 * Restart lambda for Compose that calls TwoSlotLayout again with the captured modifier, the two
 * connection icons and the changed flags. It runs when that composition scope is recomposed.
 */
package talnolor;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import androidx.compose.ui.Modifier;
import androidx.compose.runtime.RecomposeScopeImplKt;

public final class TwoSlotLayoutLambda implements Function2 {
    public final Modifier $modifier;
    public final ConnectionIcon $icon1;
    public final ConnectionIcon $icon2;
    public final int $$changed;

    public TwoSlotLayoutLambda(Modifier modifier, ConnectionIcon icon1, ConnectionIcon icon2, int changed) {
        this.$modifier = modifier;
        this.$icon1 = icon1;
        this.$icon2 = icon2;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object object0, Object object1) {
        Composer composer0 = (Composer) object0;
        // Bit 0 is set before updateChangedFlags rewrites the captured flags for the repeated
        // call.
        int changed = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        RegistrationComposablesKt.TwoSlotLayout(this.$modifier, this.$icon1, this.$icon2, composer0, changed);
        return Unit.INSTANCE;
    }
}
