package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** The colour of the container that content is drawn on. */
val LocalContainerColor = staticCompositionLocalOf { Color.Unspecified }

/** Makes [color] the container colour for [content]. */
@Composable
fun ProvideContainerColor(color: Color, content: @Composable () -> Unit) {
    CompositionLocalProvider(LocalContainerColor provides color, content = content)
}
