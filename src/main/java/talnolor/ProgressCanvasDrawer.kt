/*
 * Scales an icon to the canvas height, keeping its aspect ratio, and places it along the remaining
 * width in proportion to progress.
 */
package talnolor

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawScope

class ProgressCanvasDrawer(
    @JvmField val icon: Icon,
    @JvmField val progressState: ProgressIndicator.State
) : (DrawScope) -> Unit {
    // Shifts the icon horizontally by the current progress before drawing it.
    override fun invoke(scope: DrawScope) {
        val aspectRatio = icon.intrinsicSize.width / icon.intrinsicSize.height
        val iconWidth = scope.size.height * aspectRatio
        val progress = (progressState.progress.value as Number).toFloat()
        // For example, a 20x10 icon on a 200x50 canvas is 100 wide; at progress 0.5 it moves 50.
        val offset = (scope.size.width - iconWidth) * progress
        scope.drawContext.transform.translate(offset, 0.0f)
        try {
            with(icon) { scope.draw(Size(iconWidth, scope.size.height)) }
        } finally {
            // Restores the transform even if drawing throws.
            scope.drawContext.transform.translate(-offset, -0.0f)
        }
    }
}
