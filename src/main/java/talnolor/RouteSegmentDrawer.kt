/*
 * Draws one vertical route segment: a dotted line between startPoint and endPoint at an x of
 * strokeWidth dp, a 2 dp dot at each end in startColor and endColor, and, when label is non-empty,
 * a third dot colored by labelOffset at a point derived from offset and the label layout's height.
 * Each Long color is reinterpreted as unsigned bits to build a Color.
 */
package talnolor

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp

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
        val x = with(scope) { (width).dp.toPx() };
        val halfLabelHeight = labelLayout.height() / 2;
        // The value from DpOffsets.y(offset) is converted from dp to pixels, then half of
        // labelLayout's height is added; for example, 10 at density 2 with a height of 30 gives
        // 35.
        val labelCenter = Offset(x, with(scope) { (DpOffsets.y(offset)).dp.toPx() } + halfLabelHeight);
        val dotSize = 2f;
        val start = Offset(with(scope) { (width).dp.toPx() }, startPoint.y());
        val end = Offset(with(scope) { (width).dp.toPx() }, endPoint.y());
        val lineWidth = with(scope) { (dotSize).dp.toPx() };
        // Zero-length dashes separated by a gap of 4 dp draw the line as spaced points.
        val dashEffect = PathEffect.dashPathEffect(floatArrayOf(0F, with(scope) { (4F).dp.toPx() }))
        scope.drawLine(Color(lineColor.toULong()), start, end, lineWidth, StrokeCap.Round, dashEffect);
        val startRadius = with(scope) { (dotSize).dp.toPx() };
        scope.drawCircle(Color(startColor.toULong()), startRadius, start);
        val endRadius = with(scope) { (dotSize).dp.toPx() };
        scope.drawCircle(Color(endColor.toULong()), endRadius, end);
        val text = label;
        if (text != null) {
            if (text.isNotEmpty()) {
                val labelRadius = with(scope) { (dotSize).dp.toPx() };
                scope.drawCircle(Color(labelOffset.toULong()), labelRadius, labelCenter);
            }
        }
        return
    }
}
