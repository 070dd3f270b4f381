/*
 * Feeds Compose layout constraints to Coil as the image request size. measure publishes every
 * incoming Constraints into a one-slot replaying flow and then lays the child out unchanged at
 * offset 0,0. size() suspends until a non-zero Constraints has been published there.
 */
package talnolor

import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import coil3.size.Dimension
import coil3.size.Size
import coil3.size.SizeResolver
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.first

class ConstraintsSizeResolver : SizeResolver, LayoutModifier {

    /**
     * Replay 1 with DROP_OLDEST keeps only the latest constraints, so tryEmit never fails and a
     * later size() call still sees them.
     */
    val sizeFlow = MutableSharedFlow<Constraints>(
        replay = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    override suspend fun size(): Size {
        // An unbounded maximum becomes Dimension.Undefined; e.g. maxWidth 600 with infinite
        // maxHeight gives Size(Pixels(600), Undefined).
        val (maxWidth, maxHeight) = sizeFlow.first { !it.isZero }.let { it.maxWidth to it.maxHeight }
        return Size(
            width = if (maxWidth != Constraints.Infinity) Dimension.Pixels(maxWidth) else Dimension.Undefined,
            height = if (maxHeight != Constraints.Infinity) Dimension.Pixels(maxHeight) else Dimension.Undefined
        )
    }

    override fun MeasureScope.measure(measurable: Measurable, constraints: Constraints) =
        sizeFlow.tryEmit(constraints).run {
            measurable.measure(constraints).let { layout(it.width, it.height) { it.placeRelative(0, 0) } }
        }
}
