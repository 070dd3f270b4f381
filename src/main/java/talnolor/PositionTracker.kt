/*
 * On each layout callback, stores in positionState the layout's root-relative x position converted
 * to dp, plus offsetDp; nothing happens when positionState is null.
 */
package talnolor

import androidx.compose.ui.layout.LayoutCoordinates

class PositionTracker(
    private val positionState: PositionState?,
    private val density: Density,
    private val offsetDp: Float
) : Function1<LayoutCoordinates, Unit> {
    override fun invoke(layoutCoordinates: LayoutCoordinates) {
        positionState?.let {
            val posX = PackedOffset.x(layoutCoordinates.toRootPosition(0L))

            val compassPositionX = with(density) {
                posX.toDp()
            }

            // For example, a 40 dp position with offsetDp 8 stores 48 dp.
            val newPosX = compassPositionX.plus(offsetDp)
            it.offset.value = DpValue(newPosX)
        }
    }
}
