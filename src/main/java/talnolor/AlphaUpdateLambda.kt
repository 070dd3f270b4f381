/*
 * Copies the animation state's current animated number, as a float, into a layer's alpha each time
 * it is invoked.
 */
package talnolor

import kotlin.jvm.internal.Lambda

class AlphaUpdateLambda(private val animationState: TransitionAnimations.AnimationState) : Lambda<Unit>(1), (AlphaLayer) -> Unit {
    override fun invoke(layer: AlphaLayer) {
        layer.setAlpha((animationState.animatedValue.value as Number).toFloat())
    }
}
