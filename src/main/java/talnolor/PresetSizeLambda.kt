/*
 * Picks a tween for a Boolean transition segment: going from false to true waits 100 ms and then
 * runs for 150 ms, and any other segment runs for 100 ms with no delay, both with
 * FastOutLinearInEasing.
 */
package talnolor

import androidx.compose.animation.core.FastOutLinearInEasing
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.animation.core.TweenSpec
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable

object PresetSizeLambda {
    @Composable
    operator fun <T> invoke(
        lambda: Transition.Segment<Boolean>,
    ): FiniteAnimationSpec<T> = with(lambda) {
        if (false isTransitioningTo true) {
            TweenSpec(150, 100, FastOutLinearInEasing)
        } else {
            tween(100, easing = FastOutLinearInEasing)
        }
    }
}
