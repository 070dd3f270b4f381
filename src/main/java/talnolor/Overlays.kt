package talnolor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** What the overlay panel shows: a text, with a progress indicator while [busy]. */
data class OverlayState(val text: String, val busy: Boolean = false)

/** The scrim colour drawn under an overlay. */
data class OverlayColors(val overlay: Color = Color.Black)

val LocalOverlayColors = staticCompositionLocalOf { OverlayColors() }

/** The panel that OverlayContent2 shows above its row. */
@Composable
fun OverlayPanel(state: OverlayState) {
    Card {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            if (state.busy) CircularProgressIndicator(Modifier.size(24.dp).padding(end = 8.dp))
            Text(state.text)
        }
    }
}

object ContentStates {
    /** How a content layer is drawn: its scale, opacity and vertical shift in pixels. */
    data class Layer(val scale: Float = 1f, val alpha: Float = 1f, val translationY: Float = 0f)
}

/** The corner radii of a content box. */
data class ContentShape(val topStart: Dp, val topEnd: Dp, val bottomEnd: Dp, val bottomStart: Dp)

/** Applies a [ContentStates.Layer] to a graphics layer. */
class ContentLayerTransform(private val layer: ContentStates.Layer) : (GraphicsLayerScope) -> Unit {
    override fun invoke(scope: GraphicsLayerScope) {
        scope.scaleX = layer.scale
        scope.scaleY = layer.scale
        scope.alpha = layer.alpha
        scope.translationY = layer.translationY
    }
}

/** [content] on a background of [color] (a packed Compose colour) with the corners of [radii]. */
@Composable
fun ShapedContent(color: Long, radii: ContentShape, content: @Composable () -> Unit) {
    val shape = RoundedCornerShape(radii.topStart, radii.topEnd, radii.bottomEnd, radii.bottomStart)
    Box(Modifier.background(Color(color.toULong()), shape)) { content() }
}
