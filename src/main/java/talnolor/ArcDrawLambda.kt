/*
 * Draw callback that paints a full-circle track and then an arc over it. The arc's start and sweep
 * come from the rotation, start, end and offset state values read on each draw.
 */
package talnolor

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import kotlin.math.abs

private class ArcDrawLambda(
    val trackColor: Color,
    val strokeStyle: Stroke,
    val strokeWidth: Float,
    val color: Color,
    val rotationState: State<Int>,
    val startAngleState: State<Float>,
    val endAngleState: State<Float>,
    val offsetState: State<Float>
) : (DrawScope) -> Unit {
    override fun invoke(scope: DrawScope) {
        scope.drawIndicatorArc(0.0f, 360.0f, trackColor, strokeStyle)
        // Each rotation step turns the arc by 216 degrees, taken modulo 360: a value of 2 gives
        // 432 % 360 = 72.
        val rotationValue = 216.0f * rotationState.value % 360.0f
        val startAngleValue = startAngleState.value
        val endAngleValue = endAngleState.value
        val sweepValue = abs(startAngleValue - endAngleValue)
        // With offset 0 and rotation 72, this gives 72 - 90 = -18.
        val offsetValue = offsetState.value + (rotationValue + -90.0f)
        val startAngle = offsetValue + startAngleValue
        val strokeAngle = when (strokeStyle.cap) {
            StrokeCap.Butt -> 0.0f
            // half the angle covered by the stroke width, in degrees
            else -> strokeWidth / (IndicatorDiameter / 2) * 57.29578f / 2.0f
        }

        scope.drawIndicatorArc(
            startAngle + strokeAngle,
            sweepValue.coerceAtLeast(.1f),
            color,
            strokeStyle
        )
    }

}
