package talnolor;

public final class ContrastUtils {
    public static final MarkerSymbol NO_OWNER = new MarkerSymbol(1, "NO_OWNER");

    public static SimpleMutex createMutex() {
        return new SimpleMutex(false);
    }

    // Contrast ratio of a content color against a translucent surface laid over a background.
    public static final float contrastRatio(long surfaceColor, float alpha, long contentColor, long backgroundColor) {
        // The surface is first blended over the background at the given alpha, and the content is
        // then blended over that result.
        long g = ColorMath.composite(ColorValues.withAlpha(alpha, surfaceColor), backgroundColor);
        float i = ColorMath.luminance(ColorMath.composite(contentColor, g)) + 0.05f;
        float i2 = ColorMath.luminance(g) + 0.05f;
        // Adding 0.05 keeps the ratio finite, and dividing the larger by the smaller keeps it at 1
        // or above. For white on black: 1.05 / 0.05 = 21.
        return Math.max(i, i2) / Math.min(i, i2);
    }
}
