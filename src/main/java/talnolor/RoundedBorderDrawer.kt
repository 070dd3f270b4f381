/*
 * Draws the node's content and then a border over it. Each of the four sides can be switched on
 * separately, and each of the four corners is an arc with its own radius. All sizes are converted
 * from Dp to pixels through the draw scope. Each edge is placed half a stroke inside the bounds
 * when its side is drawn, and both the arcs and the lines are positioned from those four edge
 * coordinates so that they meet.
 */
package talnolor

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.Dp

public class RoundedBorderDrawer(
    public val strokeWidth: Dp,
    public val topRadius: Dp,
    public val endRadius: Dp,
    public val bottomRadius: Dp,
    public val startRadius: Dp,
    public val drawStart: Boolean,
    public val drawEnd: Boolean,
    public val color: Color,
    public val drawTop: Boolean,
    public val drawBottom: Boolean
) : Function1<ContentDrawScope, Unit> {

    override fun invoke(p1: ContentDrawScope) {
        val strokeWidthPx = with(p1) { strokeWidth.toPx() }
        val radiiPx = listOf(topRadius, endRadius, bottomRadius, startRadius).map {
            with(p1) { it.toPx() }
        }

        // consider stroke width/2 because the stroke on the very edge is only half visible
        val shapeLeft = (strokeWidthPx / 2f).takeIf { drawStart } ?: 0f
        // shapeLeft serves as the y of the top edge, shapeTop as the x of the right edge,
        // shapeRight as the x of the left edge, and shapeBottom as the y of the bottom edge.
        // Example: for 100 by 40 px with a 2 px stroke and all sides on, the left x is 1, the top
        // y is 1, the right x is 99 and the bottom y is 39.
        val shapeTop = (p1.size.width - strokeWidthPx / 2f).takeIf { drawTop } ?: p1.size.width
        val shapeRight = (strokeWidthPx / 2f).takeIf { drawEnd } ?: 0f
        val shapeBottom = (p1.size.height - strokeWidthPx / 2f).takeIf { drawBottom } ?: p1.size.height

        with (p1) {
            drawContent().apply {
                // Corners take their radii in list order: top, end, bottom, start. Each arc is
                // drawn when its radius is positive and either adjacent side is on. Its bounding
                // square, twice the radius on each side, is anchored at the edge coordinates.
                if (radiiPx[0] > 0 && (drawStart || drawEnd)) {
                    drawArc(
                        topLeft = Offset(shapeRight, shapeLeft),
                        size = Size(radiiPx[0] * 2, radiiPx[0] * 2),
                        style = Stroke(strokeWidthPx),
                        startAngle = -180.0f, // top left
                        sweepAngle = 90.0f,
                        color = color,
                        useCenter = false,
                    )
                }
                // With radius 8 in the example above, the square's top-left is (83, 1), so its
                // right side lands on x 99.
                if (radiiPx[1] > 0 && (drawStart || drawTop)) {
                    drawArc(
                        topLeft = Offset(shapeTop - radiiPx[1] * 2, shapeLeft),
                        size = Size(radiiPx[1] * 2, radiiPx[1] * 2),
                        style = Stroke(strokeWidthPx),
                        startAngle = -90.0f, // top right
                        sweepAngle = 90.0f,
                        color = color,
                        useCenter = false,
                    )
                }
                if (radiiPx[2] > 0 && (drawBottom || drawTop)) {
                    drawArc(
                        topLeft = Offset(shapeTop - radiiPx[2] * 2, shapeBottom - radiiPx[2] * 2),
                        size = Size(radiiPx[2] * 2, radiiPx[2] * 2),
                        style = Stroke(strokeWidthPx),
                        startAngle = 0.0f, // bottom right
                        sweepAngle = 90.0f,
                        color = color,
                        useCenter = false,
                    )
                }
                if (radiiPx[3] > 0 && (drawBottom || drawEnd)) {
                    drawArc(
                        topLeft = Offset(shapeRight, shapeBottom - radiiPx[3] * 2),
                        size = Size(radiiPx[3] * 2, radiiPx[3] * 2),
                        style = Stroke(strokeWidthPx),
                        startAngle = 90.0f, // bottom left
                        sweepAngle = 90.0f,
                        color = color,
                        useCenter = false,
                    )
                }

                // drawStart draws the top line, drawTop the right line, drawBottom the bottom line
                // and drawEnd the left line. Each line stops where the arcs begin, and the square
                // cap extends each end by half the stroke so it overlaps the arc ends.
                if (drawStart) {
                    drawLine(
                        color = color,
                        start = Offset(shapeRight + radiiPx[0], shapeLeft),
                        end = Offset(shapeTop - radiiPx[1], shapeLeft),
                        strokeWidth = strokeWidthPx,
                        cap = StrokeCap.Square,
                    )
                }
                // In the example, the right line runs from y 9 down to 39 minus the bottom-right
                // radius.
                if (drawTop) {
                    drawLine(
                        color = color,
                        start = Offset(shapeTop, shapeLeft + radiiPx[1]),
                        end = Offset(shapeTop, shapeBottom - radiiPx[2]),
                        strokeWidth = strokeWidthPx,
                        cap = StrokeCap.Square,
                    )
                }
                if (drawBottom) {
                    drawLine(
                        color = color,
                        start = Offset(shapeTop - radiiPx[2], shapeBottom),
                        end = Offset(shapeRight + radiiPx[3], shapeBottom),
                        strokeWidth = strokeWidthPx,
                        cap = StrokeCap.Square,
                    )
                }
                if (drawEnd) {
                    drawLine(
                        color = color,
                        start = Offset(shapeRight, shapeBottom - radiiPx[3]),
                        end = Offset(shapeRight, shapeLeft + radiiPx[0]),
                        strokeWidth = strokeWidthPx,
                        cap = StrokeCap.Square,
                    )
                }
            }
        }
    }
}
