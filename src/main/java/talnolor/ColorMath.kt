package talnolor

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.graphics.luminance

/**
 * Compose colour maths on packed colour values, for Java callers (the Compose functions take the
 * inline class Color, so Java cannot call them).
 */
object ColorMath {
    /** The foreground colour drawn over the background colour. */
    @JvmStatic
    fun composite(foreground: Long, background: Long): Long =
        Color(foreground.toULong()).compositeOver(Color(background.toULong())).value.toLong()

    /** Relative luminance, 0 for black to 1 for white. */
    @JvmStatic
    fun luminance(color: Long): Float = Color(color.toULong()).luminance()
}

object ColorValues {
    /** The colour with its alpha replaced. */
    @JvmStatic
    fun withAlpha(alpha: Float, color: Long): Long = Color(color.toULong()).copy(alpha = alpha).value.toLong()
}
