/*
 * Two clip modifiers that let content draw past one pair of edges. The top variant widens the clip
 * rectangle above and below the bounds, and the bottom variant to the left and right. In both
 * cases the extension is DEFAULT_OFFSET_DP converted to pixels with the current density.
 */
package talnolor;

import androidx.compose.ui.graphics.Outline;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;
import androidx.compose.ui.graphics.Shape;

public final class EdgeShadowModifiers {
    public static final float DEFAULT_OFFSET_DP;
    public static final androidx.compose.ui.f TOP_SHADOW_MODIFIER;
    public static final androidx.compose.ui.f BOTTOM_SHADOW_MODIFIER;

    static {
        DEFAULT_OFFSET_DP = 30;
        androidx.compose.ui.f.a modifier = androidx.compose.ui.f.a.b;
        TOP_SHADOW_MODIFIER = ClipModifiers.clip(modifier, new Shape() {
            @Override
            public final Outline createOutline(long size, LayoutDirection layoutDirection, Density density) {
                // The offset is computed for each outline, so it follows the density; at density
                // 2, 30 dp is 60 px, and a 100x40 size clips to x 0..100, y -60..100.
                float offset = density.toPx(EdgeShadowModifiers.DEFAULT_OFFSET_DP);
                return new Outline.Rectangle(new Rect(0.0f, -offset, Sizes.width(size), Sizes.height(size) + offset));
            }
        });
        BOTTOM_SHADOW_MODIFIER = ClipModifiers.clip(modifier, new Shape() {
            @Override
            public final Outline createOutline(long size, LayoutDirection layoutDirection, Density density) {
                // The same offset is applied on x: at density 2, a 100x40 size clips to x
                // -60..160, y 0..40.
                float offset = density.toPx(EdgeShadowModifiers.DEFAULT_OFFSET_DP);
                return new Outline.Rectangle(new Rect(-offset, 0.0f, Sizes.width(size) + offset, Sizes.height(size)));
            }
        });
    }
}
