/*
 * Lays out one child inset by four margins. The child is measured with the incoming constraints
 * shrunk by the summed margins, and the node reports the child size plus the margins, clamped back
 * into those constraints. The child is then placed at the start and top margins.
 */
package talnolor

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.constrainHeight
import androidx.compose.ui.unit.constrainWidth
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.offset

internal class MarginModifierNode : Modifier.Node(), LayoutModifierNode {

    var startOffset: Dp = 0.dp
    var topOffset: Dp = 0.dp
    var endOffset: Dp = 0.dp
    var bottomOffset: Dp = 0.dp
    var mirrored: Boolean = false

    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        val horizontal = startOffset.roundToPx() + endOffset.roundToPx()
        val vertical = topOffset.roundToPx() + bottomOffset.roundToPx()

        val placeable = measurable.measure(constraints.offset(-horizontal, -vertical))
        // Example at 2 px per dp with 8 dp start and end margins: horizontal is 32 px, a 300 px
        // maximum leaves the child 268 px, and 268 + 32 is clamped to 300.
        val width = constraints.constrainWidth(placeable.width + horizontal)
        val height = constraints.constrainHeight(placeable.height + vertical)
        return layout(width, height) {
            // placeRelative flips the x position under right-to-left layout direction, so the
            // start margin lands on the right; place always measures x from the left.
            if (mirrored) {
                placeable.placeRelative(
                    startOffset.roundToPx(),
                    topOffset.roundToPx()
                )
            } else {
                placeable.place(
                    startOffset.roundToPx(),
                    topOffset.roundToPx()
                )
            }
        }
    }
}
