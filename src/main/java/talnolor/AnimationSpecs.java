/*
 * Defines three shared TweenSpec<IntSize> constants: 120 ms with linear easing, and 150 ms and 120
 * ms sharing one cubic Bezier easing with control points (0.4, 0) and (0.6, 1), each with no start
 * delay.
 */
package talnolor;

import androidx.compose.animation.core.CubicBezierEasing;
import androidx.compose.animation.core.EasingKt;
import androidx.compose.animation.core.TweenSpec;
import androidx.compose.ui.unit.IntSize;

public final class AnimationSpecs {
    public static final TweenSpec<IntSize> emphasizedTweenSpec120;
    public static final TweenSpec<IntSize> emphasizedTweenSpec150;
    public static final TweenSpec<IntSize> linearTweenSpec;

    static {
        CubicBezierEasing cubicEasing = new CubicBezierEasing(0.4f, 0.0f, 0.6f, 1.0f);
        linearTweenSpec = new TweenSpec<>(120, 0, EasingKt.getLinearEasing());
        emphasizedTweenSpec150 = new TweenSpec<>(150, 0, cubicEasing);
        emphasizedTweenSpec120 = new TweenSpec<>(120, 0, cubicEasing);
    }
}
