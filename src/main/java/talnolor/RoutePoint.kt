package talnolor

import androidx.compose.ui.text.TextLayoutResult

/** A stop of a drawn route segment: how far down the segment it sits, in pixels. */
class RoutePoint(private val y: Float) {
    fun y(): Float = y
}

/** The laid-out text of a segment's label. */
class LabelLayout(private val layout: TextLayoutResult) {
    fun height(): Float = layout.size.height.toFloat()
}

object DpOffsets {
    /** The y of a packed DpOffset, in dp. */
    fun y(packed: Long): Float = Float.fromBits((packed and 0xFFFFFFFFL).toInt())
}
