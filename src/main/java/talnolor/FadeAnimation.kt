/*
 * Pairs a target alpha with the finite animation spec that animates it.
 */
package talnolor

import androidx.compose.animation.core.FiniteAnimationSpec

data class Fade(
    val alpha: Float, val animationSpec: FiniteAnimationSpec<Float>
)
