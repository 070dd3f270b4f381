/*
 * Pairs a ripple color with optional alpha values; toString prints them under the name
 * RippleConfiguration, not the class name.
 */
package talnolor

import androidx.compose.material.ripple.RippleAlpha

import androidx.compose.ui.graphics.Color

data class RippleConfig(
    val color: Color,
    val rippleAlpha: RippleAlpha?,
) {
    override fun toString(): String {
        return "RippleConfiguration(color=" + color + ", rippleAlpha=" + rippleAlpha + ")"
    }
}
