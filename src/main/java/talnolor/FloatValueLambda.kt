/*
 * Acts as the composable lambda a Transition uses to choose a float animation spec, ignoring the
 * segment and returning the spec given at construction.
 */
package talnolor

import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.Transition
import androidx.compose.runtime.Composer

class FloatValueLambda(private val animationSpec: FiniteAnimationSpec<Float>) :
    Function3<Transition.Segment<*>, Composer, Int, FiniteAnimationSpec<Float>> {

    override fun invoke(
        segment: Transition.Segment<*>,
        composer: Composer,
        changed: Int
    ): FiniteAnimationSpec<Float> {
        composer.startReplaceGroup(438406499)
        composer.endReplaceGroup()
        return animationSpec
    }
}
