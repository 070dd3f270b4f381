/*
 * Draws a ring, centred in the drawing area, whose stroke is sizeDp wide.
 */
package talnolor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope as DrawingScope
import androidx.compose.ui.graphics.drawscope.Stroke as StrokeStyle
import androidx.compose.ui.unit.dp

class CenteredDotDrawer(private val sizeDp: Float, private val color: Long) :
    Function1<DrawingScope, Unit> {
    override fun invoke(drawScope: DrawingScope) {
        val diameter = with(drawScope) { sizeDp.dp.toPx() }
        // The stroke straddles the radius, so its outer edge lands on half the shorter side: a 100
        // px area with a 20 px stroke gives radius 40, painted from 30 to 50.
        val radius = (drawScope.size.minDimension - diameter) / 2f

        val stroke = StrokeStyle(diameter)

        drawScope.drawCircle(Color(color.toULong()), radius, style = stroke)
    }
}
