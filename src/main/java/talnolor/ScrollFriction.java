/*
 * Remembers a decay spec across recompositions. It rebuilds the spec only when the local density
 * value changes or nothing has been remembered yet. The spec wraps a ScrollFitScreen made from the
 * current density. SCROLL_FRICTION reads the platform scroll friction once, when the class loads.
 */
package talnolor;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.unit.Density;

import android.view.ViewConfiguration;
import androidx.compose.ui.platform.CompositionLocalsKt;

public final class ScrollFriction {
    public static final float SCROLL_FRICTION = ViewConfiguration.getScrollFriction();

    public static final DecaySpec rememberScrollState(Composer composer) {
        Density density = (Density) composer.consume(CompositionLocalsKt.getLocalDensity());
        boolean f = composer.changed(density.getDensity());
        Object cached = composer.rememberedValue();
        // Composer.Companion.Empty means no value has been stored at this slot yet, as on first
        // composition.
        if (f || cached == Composer.Companion.Empty) {
            ScrollFitScreen scrollFit = new ScrollFitScreen(density);
            Object spec = new DecaySpecWrapper<>(scrollFit);
            composer.updateRememberedValue(spec);
            cached = spec;
        }
        return (DecaySpec) cached;
    }
}
