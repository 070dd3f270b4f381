/*
 * Captures the arguments of one ProgressIndicatorKt.ProgressIndicator call and, when Compose calls
 * it with a composer, makes that same call again. The constructor stores each argument in a final
 * field, and invoke passes them back in the original order.
 */
package talnolor;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Restart lambda of ProgressIndicatorKt.ProgressIndicator: runs it again with the arguments it had. */
public final class ProgressIndicatorRestart implements Function2<Composer, Integer, Unit> {
    private final Modifier modifier;
    private final long color;
    private final float strokeWidth;
    private final long trackColor;
    private final int strokeCap;
    /**
     * changed and defaults are the call's flag words, stored as given.
     */
    private final int changed;
    private final int defaults;

    public ProgressIndicatorRestart(Modifier modifier, long color, float strokeWidth, long trackColor, int strokeCap, int changed, int defaults) {
        this.modifier = modifier;
        this.color = color;
        this.strokeWidth = strokeWidth;
        this.trackColor = trackColor;
        this.strokeCap = strokeCap;
        this.changed = changed;
        this.defaults = defaults;
    }

    @Override
    public Unit invoke(Composer composer, Integer ignored) {
        // Sets the lowest bit of changed before updateChangedFlags; defaults passes through
        // unaltered.
        ProgressIndicatorKt.ProgressIndicator(modifier, color, strokeWidth, trackColor, strokeCap, composer,
                RecomposeScopeImplKt.updateChangedFlags(changed | 1), defaults);
        return Unit.INSTANCE;
    }
}
