package talnolor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The colour role an icon's content is drawn in. */
enum class IconColor { PRIMARY, MUTED }

/** A box for an icon or its stand-in, its content in the colour of [color]. */
@Composable
fun IconContainer(modifier: Modifier?, color: IconColor, content: @Composable () -> Unit) {
    val contentColor = if (color == IconColor.PRIMARY) nxtColors().content.primary else nxtColors().content.muted
    CompositionLocalProvider(LocalContentColor provides contentColor) {
        Box(modifier ?: Modifier.padding(4.dp), contentAlignment = Alignment.Center) { content() }
    }
}

/** What a station shows when it has no icon: its description as text. */
@Composable
fun StationIconFallback(description: String?) {
    Text(description.orEmpty())
}
