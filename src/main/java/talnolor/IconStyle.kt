package talnolor

import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** How an icon of the design system is drawn: tint, painter and size. */
data class IconStyle(val tint: IconTint, val painter: Painter, val size: IconSize)

enum class IconTint {
    DEFAULT,
}

enum class IconSize(val size: Dp) {
    XS(16.dp),
    LARGE(32.dp),
}

typealias IconPainter = Painter
