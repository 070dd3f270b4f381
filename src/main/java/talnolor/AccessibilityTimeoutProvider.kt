/*
 * Converts a requested UI timeout into the one the accessibility settings recommend. On API 29 and
 * later it asks AccessibilityManager through a helper; on older releases it checks touch
 * exploration instead. Long.MAX_VALUE is returned to mean no timeout.
 */
package talnolor

import android.content.Context
import android.os.Build
import android.view.accessibility.AccessibilityManager

class AccessibilityTimeoutProvider(context: Context) : AccessibilityTimeouts {

    private val accessibilityManager =
        context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager

    override fun recommendedTimeout(timeoutMillis: Long, strategy: Boolean): Long {
        // Values at or above Int.MAX_VALUE are returned unchanged, so the toInt() call below never
        // truncates a larger value.
        if (timeoutMillis >= 2147483647L) {
            return timeoutMillis
        }

        // Content flags: icons and text, plus controls when requested
        val timeoutType = if (strategy) 7 else 3

        // Delegate to the system accessibility manager
        if (Build.VERSION.SDK_INT >= 29) {
            val timeout = AccessibilityApi29.recommendedTimeoutMillis(accessibilityManager, timeoutMillis.toInt(), timeoutType)
            // If the helper returns Int.MAX_VALUE, the code falls through to Long.MAX_VALUE.
            if (timeout != Int.MAX_VALUE) {
                return timeout.toLong()
            }
        } else if (!strategy || !accessibilityManager.isTouchExplorationEnabled) {
            // Before API 29, the timeout is dropped only when strategy is set and touch
            // exploration is on.
            return timeoutMillis
        }

        // No timeout
        return Long.MAX_VALUE
    }
}
