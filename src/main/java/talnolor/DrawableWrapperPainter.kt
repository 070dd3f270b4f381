/*
 * Adapts an Android Drawable to a Compose Painter. Alpha, color filter and layout direction are
 * pushed straight onto the drawable, and each draw sizes the drawable to the draw area. As a
 * RememberObserver, it attaches its callback, makes the drawable visible and starts animation when
 * remembered, and undoes all three when forgotten or abandoned. invalidateTick and
 * intrinsicSizeState are Compose state, so writing them invalidates drawing or layout.
 */
package talnolor

import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asAndroidColorFilter
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.drawIntoCanvas
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.unit.LayoutDirection
import kotlin.math.roundToInt

/**
 * A [Painter] that draws the specified [drawable].
 */
class DrawableWrapperPainter(
    val drawable: Drawable
) : Painter(), RememberObserver {
    override fun applyAlpha(alpha: Float): Boolean {
        // Maps the range 0 to 1 onto 0 to 255; for example, 0.5 gives 127.5, which rounds to 128.
        // Returning true tells Compose that the drawable applies alpha itself.
        drawable.alpha = (alpha * 255.0f).roundToInt().coerceIn(0, 255)
        return true
    }

    // read while drawing so that changes trigger a redraw
    var invalidateTick by mutableStateOf(0)
    /**
     * A dimension below zero on either side yields Size.Unspecified, for example an intrinsic
     * width of -1.
     */
    var intrinsicSizeState by mutableStateOf(
        drawable.intrinsicWidth
            .takeIf { it >= 0 }
            ?.let { width ->
                drawable.intrinsicHeight
                    .takeIf { it >= 0 }
                    ?.let { height -> Size(width.toFloat(), height.toFloat()) }
            }
            ?: Size.Unspecified
    )

    val callbackHolder = lazy { DrawablePainterCallback(this) }

    init {
        if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0) {
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        }
    }

    override fun applyColorFilter(colorFilter: ColorFilter?): Boolean {
        drawable.colorFilter = colorFilter?.asAndroidColorFilter()
        return true
    }

    override fun applyLayoutDirection(layoutDirection: LayoutDirection) {
        drawable.setLayoutDirection(
            when (layoutDirection) {
                LayoutDirection.Ltr -> 0
                LayoutDirection.Rtl -> 1
            }
        )
    }

    override val intrinsicSize: Size get() = intrinsicSizeState

    override fun DrawScope.onDraw() {
        drawIntoCanvas { canvas ->
            invalidateTick
            // For example, a 100.4 by 50.6 draw area gives bounds of 0, 0, 100, 51.
            drawable.setBounds(0, 0, size.width.roundToInt(), size.height.roundToInt())
            // restore runs in finally, so the canvas state is reset even if draw throws.
            try {
                canvas.save()
                drawable.draw(canvas.nativeCanvas)
            } finally {
                canvas.restore()
            }
        }
    }

    override fun onAbandoned() {
        onForgotten()
    }

    override fun onForgotten() {
        if (drawable is Animatable) {
            drawable.stop()
        }

        drawable.setVisible(false, false)
        drawable.callback = null
    }

    override fun onRemembered() {
        drawable.callback = callbackHolder.value
        drawable.setVisible(true, true)

        if (drawable is Animatable) {
            drawable.start()
        }
    }
}
