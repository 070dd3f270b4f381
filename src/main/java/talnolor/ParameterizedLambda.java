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

    public ParameterizedLambda(MapOverlay mapOverlay, float f, float f2, int i) {
        this.mapOverlay = mapOverlay;
        this.offsetX = f;
        this.offsetY = f2;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        this.mapOverlay.render(this.offsetX, this.offsetY, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
        return Unit.INSTANCE;
    }
}
