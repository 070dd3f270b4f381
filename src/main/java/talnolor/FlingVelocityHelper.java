/*
 * Provides static wrappers over ViewConfiguration's scaled minimum and maximum fling velocities
 * for a given input device id, motion axis and input source, returned in pixels per second.
 */
package talnolor;

import android.view.ViewConfiguration;

public final class FlingVelocityHelper {
    public static int maxFlingVelocity(ViewConfiguration viewConfiguration, int inputDeviceId, int axis, int source) {
        return viewConfiguration.getScaledMaximumFlingVelocity(inputDeviceId, axis, source);
    }

    public static int minFlingVelocity(ViewConfiguration viewConfiguration, int inputDeviceId, int axis, int source) {
        return viewConfiguration.getScaledMinimumFlingVelocity(inputDeviceId, axis, source);
    }
}
