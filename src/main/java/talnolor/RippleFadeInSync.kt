/*
 * Starts three concurrent spring animations toward 1 on the ripple state: alpha, bounds and
 * radius.
 */
package talnolor

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class RippleFadeInSync(private val rippleState: RippleAnimationState) {

    /**
     * The returned Job tracks only the radius animation. Alpha and bounds run in their own jobs in
     * the same scope, so cancelling the returned job leaves them running, while cancelling the
     * scope stops all three.
     */
    fun fadeIn(scope: CoroutineScope): Job {

        scope.launch {
            rippleState.alpha.animateTo(
                targetValue = 1f,
                animationSpec = createSpring(75, easing = Easings.defaultEasing)
            )
        }

        scope.launch {
            rippleState.bounds.animateTo(
                targetValue = 1f,
                animationSpec = createSpring(225, easing = Easings.boundsEasing)
            )
        }

        return scope.launch {
            rippleState.radius.animateTo(
                targetValue = 1f,
                animationSpec = createSpring(225, easing = Easings.defaultEasing)
            )
        }
    }
}
