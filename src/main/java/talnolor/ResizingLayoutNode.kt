/*
 * A Compose layout node that sets its child's height from a function of the current station.
 * onObserve reads the consumed station and stores a StationSelection with this node's key, and
 * measure reads that value back to get the height.
 */
package talnolor

import androidx.compose.ui.node.LayoutModifierNode
import androidx.compose.ui.node.ObserverModifierNode

class ResizingLayoutNode(
    private val key: NodeKey,
    delegate: NodeInitializer,
    private val measure: (Station, LayoutContext) -> Int
) : DelegatingNode(delegate), LayoutModifierNode, ObserverModifierNode {
    private val valueHolder: ValueHolder<Station> = mutableValueHolderOf(key)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ResizingLayoutNode) return false
        // The measure function is compared by reference, so two nodes are equal only with an equal
        // key and the very same function instance.
        return key == other.key && measure === other.measure
    }

    override fun hashCode(): Int {
        return key.hashCode() * 31 + measure.hashCode()
    }

    override fun onObserve(scope: ObserverScope) {
        valueHolder.value = StationSelection(key, scope.read(consumedStationKey))
    }

    // Height comes from the current station; a height of zero collapses the node to nothing.
    override fun LayoutContext.measure(measurable: Measurable, constraints: Constraints): LayoutResult {
        val station = valueHolder.value
        // A result of 0 reports a zero-size layout, and the child is neither measured nor placed.
        val size = measure.invoke(station, this).toInt()
        if (size == 0) {
            return layout(0, 0) {}
        }
        val placeable = measurable.measure(constraints.fixed(minHeight = size, maxHeight = size))
        // The node takes the child's measured width and the computed height, with the child placed
        // at the top-left.
        return layout(placeable.width, size) {
            placeAt(placeable, 0, 0)
        }
    }
}
