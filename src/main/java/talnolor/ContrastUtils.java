/*
 * Holds a NO_OWNER marker, creates unlocked mutexes, and computes the contrast ratio of a content
 * color against a translucent surface.
 */
package talnolor;

import kotlinx.coroutines.internal.Symbol;
import kotlinx.coroutines.sync.Mutex;
import kotlinx.coroutines.sync.MutexKt;

public final class ContrastUtils {
    public static final Symbol NO_OWNER = new Symbol("NO_OWNER");

    public static Mutex createMutex() {
        // false means the new mutex starts unlocked.
        return MutexKt.Mutex(false);
    }

    // Contrast ratio of a content color against a translucent surface laid over a background.
    public static final float contrastRatio(long surfaceColor, float alpha, long contentColor, long backgroundColor) {
        // The surface is given the alpha and composited over the background first. Content is then
        // composited over that opaque result, so a translucent content color is measured as it is
        // seen.
        long surface = ColorMath.composite(ColorValues.withAlpha(alpha, surfaceColor), backgroundColor);
        float contentLuminance = ColorMath.luminance(ColorMath.composite(contentColor, surface)) + 0.05f;
        float surfaceLuminance = ColorMath.luminance(surface) + 0.05f;
        // Both luminances carry the 0.05 offset. If luminance lies in 0..1, the ratio runs from 1
        // to 21, for example (1 + 0.05) / (0 + 0.05) = 21.
        return Math.max(contentLuminance, surfaceLuminance) / Math.min(contentLuminance, surfaceLuminance);
    }
}
