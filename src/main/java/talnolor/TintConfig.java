/*
 * Holds a tint color list and a blend mode, each with a flag that says whether it is set.
 */
package talnolor;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public final class TintConfig {
    public ColorStateList tintList;
    public PorterDuff.Mode tintMode;
    public boolean hasTintList;
    public boolean hasTintMode;
}
