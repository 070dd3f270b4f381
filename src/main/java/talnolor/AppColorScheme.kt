package talnolor

import androidx.compose.ui.graphics.Color

/**
 * Colours of the app's design system: the accent colour and its translucent variant.
 */
data class AppColorScheme(val accent: Color, val accentTranslucent: Color)
