package talnolor;

/**
 * Both emphasized specs share one cubic easing and differ only in duration: 120 versus 150.
 */
public final class AnimationSpecs {
    public static final SizeSpec<SizeValue> emphasizedTweenSpec120;
    public static final SizeSpec<SizeValue> emphasizedTweenSpec150;
    public static final SizeSpec<SizeValue> linearTweenSpec;

    static {
        CubicEasing cubicEasing = new CubicEasing(0.4f, 0.0f, 0.6f, 1.0f);
        linearTweenSpec = new SizeSpec<>(120, Easings.LINEAR, 2);
        emphasizedTweenSpec150 = new SizeSpec<>(150, cubicEasing, 2);
        emphasizedTweenSpec120 = new SizeSpec<>(120, cubicEasing, 2);
    }
}
