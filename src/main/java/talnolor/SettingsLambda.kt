package talnolor

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

/**
 * Animates every transition segment using a 150 millisecond tween.
 */
internal val SettingsLambda: @Composable Transition.Segment<*>.() -> FiniteAnimationSpec<Float> = {
    tween(durationMillis = 150)
}
