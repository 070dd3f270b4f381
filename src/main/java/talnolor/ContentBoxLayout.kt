/*
 * Draws shaped, colored content inside a box whose graphics layer follows the given layer state.
 */
package talnolor

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer

@Composable
fun ContentBoxLayout(
    layerState: ContentStates.Layer,
    color: Long,
    radii: ContentShape,
    content: @Composable () -> Unit
) {
    // The transform is rebuilt only when layerState changes, so other recompositions reuse it.
    val transform = remember(layerState) { ContentLayerTransform(layerState) }

    Box(
        modifier = Modifier.graphicsLayer(transform)
    ) {
        ShapedContent(color, radii, content)
    }
}
