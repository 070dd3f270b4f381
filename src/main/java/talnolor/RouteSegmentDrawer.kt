package talnolor

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.geometry.Offset

/**
 * Draws a dotted vertical segment at x from strokeWidth between the two route points, a dot at
 * each end, and a label dot when the label has text.
 */
class RouteSegmentDrawer(
    val strokeWidth: Float,
    val offset: Long,
    val lineColor: Long,
    val startColor: Long,
    val endColor: Long,
    val label: String?,
    val labelOffset: Long,
    val labelLayout: LabelLayout,
    val startPoint: RoutePoint,
    val endPoint: RoutePoint,
) : Function1<DrawScope, Unit> {
    override fun invoke(scope: DrawScope) {
        val width = strokeWidth;
        val x = scope.P0(width);
        val halfLabelHeight = labelLayout.height() / 2;
        // The label dot sits half the label height below the y of offset.
        val labelCenter = Offset(x, scope.P0(DpOffsets.y(offset)) + halfLabelHeight);
        val dotSize = 2f;
        val start = Offset(scope.P0(width), startPoint.y());
        val end = Offset(scope.P0(width), endPoint.y());
        val lineWidth = scope.P0(dotSize);
        // Zero-length dashes separated by a gap of P0(4F) draw the line as spaced points.
        val dashEffect = PathEffect.a(floatArrayOf(0F, scope.P0(4F)))
        scope.x0(lineColor, start, end, lineWidth, 1, dashEffect);
        val startRadius = scope.P0(dotSize);
        scope.S0(startColor, startRadius, start);
        val endRadius = scope.P0(dotSize);
        scope.S0(endColor, endRadius, end);
        val text = label;
        // No label dot is drawn for a null or empty label.
        if (text != null) {
            if (text.isNotEmpty()) {
                val labelRadius = scope.P0(dotSize);
                scope.S0(labelOffset, labelRadius, labelCenter);
            }
        }
        return
    }
}
