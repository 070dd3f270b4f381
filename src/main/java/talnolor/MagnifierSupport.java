package talnolor;

import kotlin.jvm.functions.Function0;

import android.os.Build;

public final class MagnifierSupport {

    public static final SemanticsKey<Function0<PositionOffset>> MAGNIFIER_POSITION_KEY = new SemanticsKey<>("MagnifierPositionInRoot");

    public static boolean isSupported() {
        // API level 28 is the first Android release with the platform Magnifier.
        return Build.VERSION.SDK_INT >= 28;
    }
}
