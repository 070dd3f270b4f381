/*
 * Runs a semantics scroll-by as an animation toward a target converted from the Long distance. It
 * adds the amount the scroll scope actually moved to the shared consumed ref, which the caller can
 * read afterwards.
 */
package talnolor

import kotlin.jvm.internal.Ref.FloatRef

class SemanticsScrollByContinuation(
    private val scrollable: Scrollable,
    private val distance: Long,
    private val consumed: FloatRef,
) {
    public suspend fun invoke(scope: OffsetScrollScope) {
        val target = scrollable.toFloat(distance)
        // Each animation frame scrolls by the part of the target not consumed yet.
        AnimationRunner.animate(target, null) { value, _ ->
            val remainingToTarget = value - consumed.element
            val remainingTargetWithinBounds = scrollable.adjustDirection(remainingToTarget)
            val remainingTargetWithinViewport = scrollable.toOffset(remainingTargetWithinBounds)
            // Example: a frame value of 30 with 20 already consumed asks for 10. If the scope
            // takes only 4, consumed becomes 24 and the next frame asks for the rest.
            val consumedFromTarget = scope.scrollBy(remainingTargetWithinViewport)
            // The consumed offset passes through toFloat and adjustDirection, the same conversions
            // as the target, before it is added.
            val consumedByScrollable = scrollable.adjustDirection(scrollable.toFloat(consumedFromTarget))
            consumed.element += consumedByScrollable
        }
    }
}
