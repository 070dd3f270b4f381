package talnolor

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter

/** A design-system icon: the painter at the given size, tinted with the content colour. */
@Composable
fun Icon(modifier: Modifier, icon: Painter?, contentDescription: String?, size: IconSize) {
    if (icon != null) {
        androidx.compose.material3.Icon(icon, contentDescription, modifier.size(size.size))
    }
}

/** An icon that draws itself for a badge's state, colours and selection. */
abstract class StatefulIconBase {
    @Composable
    abstract fun Render(state: BadgeState, statefulColors: BadgeColors2, isSelected: Boolean)
}
