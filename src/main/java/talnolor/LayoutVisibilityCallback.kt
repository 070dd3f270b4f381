package talnolor

// Stores whether the bottom edge of the laid out bounds, measured in root coordinates, lies below the threshold
class LayoutVisibilityCallback(
    val threshold: Float,
    val visibilityState: ObservableValue<Boolean>,
) : Callback1 {
    override fun invoke(layoutCoordinates: Any?): Any? {
        val coordinates = layoutCoordinates as LayoutCoords
        val bounds = LayoutCoordsUtils.findRoot(coordinates).localBoundingBoxOf(coordinates, true)
        // Strict comparison: a bottom edge exactly at the threshold counts as not visible.
        val isVisible = bounds.bottom < threshold
        // Written on every layout pass, even when the value has not changed.
        visibilityState.setValue(isVisible)
        return Unit
    }
}
