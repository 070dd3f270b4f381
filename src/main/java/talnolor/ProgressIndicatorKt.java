/*
 * Composable entry that resolves default arguments and draws a progress indicator through
 * ProgressIndicatorImpl. It opens a restart group and merges the caller's changed flags with its
 * own checks. It then either skips, when the flags match and the composer allows it, or resolves
 * values and delegates. It finally registers a ProgressIndicatorRestart that holds the same
 * arguments, so the runtime can call it again on recomposition.
 */
package talnolor;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.ScopeUpdateScope;

import androidx.compose.ui.Modifier;

public final class ProgressIndicatorKt {

    public static final void ProgressIndicator(Modifier modifier, long color, float strokeWidth, long trackColor, int strokeCap, Composer composer0, int size, int defaults) {
        Composer composerImpl = composer0.startRestartGroup(2134042245);
        int defaults0 = defaults & 1;
        int dirty;
        Modifier mod;
        // When the default modifier is requested, no comparison is made. Otherwise the modifier is
        // compared with composer.changed, but only if the caller's flags for it are empty.
        if (defaults0 != 0) {
            dirty = size | 6;
            mod = modifier;
        } else if ((size & 6) == 0) {
            mod = modifier;
            dirty = (composerImpl.changed(modifier) ? 4 : 2) | size;
        } else {
            mod = modifier;
            dirty = size;
        }
        // The other parameters are never compared here; each just gets a fixed flag when the
        // caller left its bits empty.
        if ((size & 0x30) == 0) {
            dirty |= 0x10;
        }
        if ((size & 0x180) == 0) {
            dirty |= 0x80;
        }
        if ((size & 0xC00) == 0) {
            dirty |= 0x400;
        }
        if ((size & 0x6000) == 0) {
            dirty |= 0x2000;
        }
        // Skipping needs the masked flags of every parameter to equal the fixed pattern and the
        // composer to be in a skipping state.
        if ((dirty & 0x2493) == 9362 && composerImpl.getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            composerImpl.startDefaults();
            int dirty1;
            // When bit 0 is set and the defaults are still valid, the passed-in values are kept
            // and the flags for the defaulted arguments are cleared.
            if ((size & 1) != 0 && !composerImpl.getDefaultsInvalid()) {
                composerImpl.skipToGroupEnd();
                dirty1 = dirty & ~0xFFF0;
            } else {
                if (defaults0 != 0) {
                    mod = Modifier.Companion;
                }
                // Colour, stroke width, track colour and cap always take their defaults here.
                ProvidableCompositionLocal colorsLocal = ThemeColorsKt.LocalThemeColors;
                color = ((ThemeColors) composerImpl.consume(colorsLocal)).indicatorColor;
                strokeWidth = ProgressIndicatorDefaults.strokeWidth;
                trackColor = ((ThemeColors) composerImpl.consume(colorsLocal)).trackColor;
                strokeCap = 1;
                dirty1 = dirty & ~0xFFF0;
            }
            composerImpl.endDefaults();
            // The lowest flag bit is masked off before the call is delegated.
            ProgressIndicatorImplKt.ProgressIndicatorImpl(mod, color, strokeWidth, trackColor, strokeCap, composerImpl, dirty1 & 0xFFFE, 0);
        }
        ScopeUpdateScope recomposeScope0 = composerImpl.endRestartGroup();
        if (recomposeScope0 != null) {
            // The restart receives the resolved values together with the caller's original flags
            // and defaults mask.
            recomposeScope0.updateScope(new ProgressIndicatorRestart(mod, color, strokeWidth, trackColor, strokeCap, size, defaults));
        }
    }
}
