package talnolor

import androidx.compose.animation.core.Transition

/**
 * During lookahead, reports a zero size when [predicate] rejects the current state of [stateHolder].
 */
class ConditionalMeasure(
    val predicate: (Any?) -> Boolean,
    val stateHolder: Transition<Any?>,
) : (MeasureScope, Measurable, Constraints) -> MeasureResult {

    override fun invoke(
        scope: MeasureScope,
        measurable: Measurable,
        constraints: Constraints,
    ): MeasureResult {
        // The child is measured even when collapsed, so a placeable always exists to place.
        val placeable = measurable.measure(constraints)
        val newSize: Long
        // Only the lookahead pass can report zero; the real pass always reports the child's full
        // measured size.
        if (scope.isLookingAhead) {
            if (predicate(stateHolder.targetState.value)) {
                newSize = packIntSize(placeable.width, placeable.height)
            } else {
                // Zero packs to width 0 and height 0.
                newSize = 0L
            }
        } else {
            newSize = packIntSize(placeable.width, placeable.height)
        }
        // width is packed in the upper 32 bits, height in the lower 32 bits
        return scope.layout(
            (newSize shr 32).toInt(),
            (newSize and 0xffffffffL).toInt(),
        ) {
            placeable.place(0, 0)
        }
    }
}
