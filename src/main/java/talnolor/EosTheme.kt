package talnolor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.dp

/** The EOS colours of the composition (EosColorResolver.EosColorsLocal) as Compose colours. */
object EosTheme {
    val colorScheme: EosColorScheme
        @Composable get() = EosColorResolver.EosColorsLocal.current.let {
            EosColorScheme(surface = Color(it.background), t100 = Color(it.primary100))
        }
}

/** The surface colour and the primary tint (100) that tints raised surfaces. */
data class EosColorScheme(val surface: Color, val t100: Color)

/** Whether the theme is light; only a light surface is tinted by elevation. */
val LocalIsLightTheme = staticCompositionLocalOf { true }

val DefaultBadgeShape: Shape = RoundedCornerShape(CornerRadii().medium)

/** The box of BorderedBox: elevation shadow, border, surface colour tinted by elevation, padding. */
@Composable
internal fun BorderedBoxContentComposable(
    modifier: Modifier,
    shape: Shape,
    color: Color,
    paddingDp: Float,
    border: BorderStroke?,
    elevationDp: Float,
    content: @Composable (BoxScope.() -> Unit),
) {
    Box(
        modifier = modifier.borderModifier(shape, borderColor(color, elevationDp), border, elevationDp).padding(paddingDp.dp),
        content = content,
    )
}
