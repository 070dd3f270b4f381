/*
 * Lets a window's layout params extend into the display cutout area on every edge.
 */
package talnolor;

import android.view.WindowManager;

public final class DisplayCutoutHelper {
    public static void enableCutoutAlways(WindowManager.LayoutParams params) {
        params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
    }
}
