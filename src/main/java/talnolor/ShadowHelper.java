/*
 * Drawable that draws nothing and reports itself transparent, plus static offsets for shadowed
 * corners. When rotated, each offset adds (1 - cos 45°) times maxShadow, about 0.293 times
 * maxShadow. For example, cornerRadius 4 and maxShadow 10 give a corner offset of about 6.93 and
 * an edge offset of about 8.93. Unrotated, the same inputs give 4 and 6.
 */
package talnolor;

public final class ShadowHelper extends android.graphics.drawable.Drawable {

    public static final double cos45 = Math.cos(Math.toRadians(45.0));

    public static float calculateCornerOffset(float cornerRadius, float maxShadow, boolean rotated) {
        if (rotated) {
            return (float) ((1.0 - cos45) * maxShadow + cornerRadius);
        } else {
            return cornerRadius;
        }
    }

    public static float calculateEdgeOffset(float cornerRadius, float maxShadow, boolean rotated) {
        if (rotated) {
            return (float) ((1.5f * cornerRadius) + (1.0 - cos45) * maxShadow);
        } else {
            return 1.5f * cornerRadius;
        }
    }

    @Override
    public void draw(android.graphics.Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(android.graphics.ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return android.graphics.PixelFormat.TRANSPARENT;
    }
}
