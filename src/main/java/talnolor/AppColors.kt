/*
 * Holds the default color scheme, built from one base color plus a 40% alpha copy, and a
 * composition local providing it.
 */
package talnolor

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

object AppColors {
    val DefaultColors: AppColorScheme = Color(4282550004L).let { color ->
        AppColorScheme(color, color.copy(alpha = 0.4f))
    }

    val LocalAppColors = staticCompositionLocalOf { DefaultColors }
}
