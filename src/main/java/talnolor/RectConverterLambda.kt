/*
 * Converts a Color to Oklab and packs it into a four-component animation vector.
 */
package talnolor

import androidx.compose.animation.core.AnimationVector4D as FloatRect

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.colorspace.ColorSpaces

object RectConverterLambda : Function1<Color, FloatRect> {
    override fun invoke(color: Color): FloatRect {
        val converted = color.convert(ColorSpaces.Oklab)
        val red = converted.red
        val green = converted.green
        val blue = converted.blue
        val alpha = converted.alpha

        // Alpha goes first; the Oklab L, a and b channels are read through red, green and blue.
        return FloatRect(alpha, red, green, blue)
    }
}
