package talnolor

import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** The progress indicator's colours as packed Compose colours: the arc and the track under it. */
class ThemeColors(@JvmField val indicatorColor: Long, @JvmField val trackColor: Long) {
    companion object {
        /** The colour of theme attribute [attr] in the theme of [context]'s view. */
        fun resolveColor(context: android.view.View, attr: Int): Int =
            android.util.TypedValue().also { context.context.theme.resolveAttribute(attr, it, true) }.data
    }
}

@JvmField
val LocalThemeColors: ProvidableCompositionLocal<ThemeColors> = staticCompositionLocalOf {
    ThemeColors(Color(0xFF1E6FD9).value.toLong(), Color(0xFFDCEBFB).value.toLong())
}
