/*
 * Defines a semantics key that carries a magnifier position supplier; when values merge, the
 * parent's value is kept unless it is null. Magnifier support is reported from API level 28 (P)
 * onward.
 */
package talnolor;

import androidx.compose.ui.geometry.Offset;
import androidx.compose.ui.semantics.SemanticsPropertyKey;

import kotlin.jvm.functions.Function0;

import android.os.Build;

public final class MagnifierSupport {

    public static final SemanticsPropertyKey<Function0<Offset>> MAGNIFIER_POSITION_KEY = new SemanticsPropertyKey<>("MagnifierPositionInRoot", (parent, child) -> parent != null ? parent : child);

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }
}
