/*
 * Holds the alpha channel taken once from a fixed packed ARGB color constant.
 */
package talnolor;

import android.graphics.Color;

public final class ColorUtils3 {
    public static final int TRANSLUCENT_BLACK_ALPHA = Color.alpha(-1728053248);
}
