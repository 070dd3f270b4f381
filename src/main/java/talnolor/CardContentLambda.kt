/*
 * Draws a card as a Box that gets the surface styling, with its background color adjusted by the
 * current elevation overlay for the given elevation, and marks the card as an accessibility
 * traversal group around its content slot.
 */
package talnolor

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.material.LocalElevationOverlay
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp

/**
 * style is passed to surface as its shape and shape as its border stroke, while elevation only
 * feeds the background color calculation.
 */
class CardContentLambda(
    val modifier: Modifier,
    val style: Shape,
    val backgroundColor: Color,
    val elevation: Dp,
    val shape: BorderStroke?,
    val borderWidth: Dp,
    val content: @Composable () -> Unit
)
{
    @Composable
    operator fun invoke()
    {
        // The pointer input swallows touches so they do not reach views behind the surface.
        Box(
            modifier
                .surface(style, surfaceColorAtElevation(backgroundColor, LocalElevationOverlay.current, elevation), shape, borderWidth)
                .semantics(mergeDescendants = false) { isTraversalGroup = true }
                .pointerInput(Unit) {},
            propagateMinConstraints = true
        )
        {
            // propagateMinConstraints passes the card's minimum size down to the content, so the
            // content fills at least that size.
            content()
        }
    }
}
