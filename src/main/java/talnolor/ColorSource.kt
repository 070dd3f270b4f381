/*
 * Gives a color that resolves against ThemeData, either to a fixed value held in the instance or
 * to whatever the stored lambda returns for that theme.
 */
package talnolor

import androidx.compose.ui.graphics.Color

internal sealed class ColorSource {

    data class Hardcoded(private val value: Color) : ColorSource(), ColorResolver {
        override fun resolve(designSystemColors: ThemeData): Color = value
    }

    data class GlobalVariable(private val resolve: (ThemeData) -> Color) : ColorSource(), ColorResolver {
        override fun resolve(designSystemColors: ThemeData): Color = resolve.invoke(designSystemColors)
    }
}
