/*
 * Packs the x and y fling velocities into one offset value and passes it, with the node's F, to
 * i.a.
 */
package talnolor

import androidx.compose.foundation.gestures.ScrollableNode
import androidx.compose.foundation.gestures.i

suspend fun ScrollSemanticsFlingContinuation(node: ScrollableNode, velocityX: Float, velocityY: Float) {
    val scrollingLogic = node.F
    val offset = OffsetPacking.pack(velocityX, velocityY)
    i.a(scrollingLogic, offset)
}
