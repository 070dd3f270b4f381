package talnolor

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.Dp

// What PositionTracker stores a laid-out element's root x position in.

/** A horizontal position in dp. */
data class DpValue(val dp: Dp)

/** Where an element was laid out: its [offset] from the root's left edge, null before the first layout. */
class PositionState(val offset: MutableState<DpValue?> = mutableStateOf(null))

/** An [Offset] in its packed form. */
object PackedOffset {
    fun x(packed: Long): Float = Offset(packed).x
}

/** The root position of the local position [packed] (both packed offsets). */
fun LayoutCoordinates.toRootPosition(packed: Long): Long = localToRoot(Offset(packed)).packedValue

/** This length [value] dp longer. */
operator fun Dp.plus(value: Float): Dp = Dp(this.value + value)
