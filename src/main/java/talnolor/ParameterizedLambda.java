/*
 * Compose restart block that re-runs MapOverlay.render with the offsets and change flags captured
 * at construction.
 */
package talnolor;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ParameterizedLambda implements Function2 {
    public final MapOverlay mapOverlay;
    public final float offsetX;
    public final float offsetY;
    public final int flags;

    public ParameterizedLambda(MapOverlay mapOverlay, float offsetX, float offsetY, int flags) {
        this.mapOverlay = mapOverlay;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        // Bit 0 is forced on before updateChangedFlags, so captured flags of 6 become 7.
        this.mapOverlay.render(this.offsetX, this.offsetY, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
