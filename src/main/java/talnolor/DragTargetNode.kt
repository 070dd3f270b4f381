package talnolor

import androidx.compose.ui.platform.AndroidComposeView
import androidx.compose.ui.geometry.Offset

/**
 * Forwards drag events to at most one current and one child target, and switches the current
 * target as the pointer moves.
 */
class DragTargetNode(
    val dragCallback: DragCallback,
) : androidx.compose.ui.Modifier.Node(), TraversalNode, DropTarget {

    // Key under which this node is found when traversing [TraversalNode]s.
    val nodeTag: DragTraversalKey = DragTraversalKey

    override fun traversalKey(): Any = nodeTag

    // Target that the drag event was last dispatched to as the hovered one.
    var currentTarget: DropTarget? = null

    /**
     * In this class it is only ever cleared. Each dispatch method checks it before or after
     * currentTarget, depending on the event.
     */
    var childTarget: DropTarget? = null

    // Clears both tracked targets.
    override fun E1() {
        childTarget = null
        currentTarget = null
    }

    override fun dispatchDragEnded(event: DropEvent) {
        // Prefers the child target and falls back to the current target.
        if (childTarget == null) {
            currentTarget?.dispatchDragEnded(event)
        } else {
            childTarget!!.dispatchDragEnded(event)
        }
    }

    override fun dispatchDragExit(event: DropEvent) {
        // Prefers the child target and falls back to the current target.
        if (childTarget == null) {
            currentTarget?.dispatchDragExit(event)
        } else {
            childTarget?.dispatchDragExit(event)
        }
    }

    override fun dispatchDragDrop(event: DropEvent) {
        childTarget?.dispatchDragDrop(event)
        currentTarget?.dispatchDragDrop(event)

        // After a drop, the next move starts without a current target, so it takes the first
        // transition branch again.
        currentTarget = null
    }

    override fun dispatchDragStarted(startEvent: DropEvent): Boolean {
        // Prefers the current target and falls back to the child target.
        return if (currentTarget == null) {
            childTarget?.dispatchDragStarted(startEvent) ?: false
        } else currentTarget!!.dispatchDragStarted(startEvent)
    }

    override fun traverseDragTargets(event: DropEvent) {
        // Shared by this node and all its descendants. A node whose a_4.p is false is skipped
        // together with its subtree.
        val result: (Any?) -> TraversalAction =
            { visited ->
                val node = visited as DragTargetNode
                if (!node.a_4.p) {
                    TraversalAction.SkipSubtreeAndContinueTraversal
                } else {
                    // forward to the child target and forget both targets of the visited node
                    node.childTarget?.traverseDragTargets(event)
                    node.childTarget = null
                    node.currentTarget = null
                    TraversalAction.ContinueTraversal
                }
            }
        // Descendants are visited only when this node itself was processed.
        if (result(this) == TraversalAction.ContinueTraversal) {
            Traversals.traverseDescendants(this) { result(it) }
        }
    }

    override fun dispatchDragMove(event: DropEvent) {
        // Snapshot of the target from before this move, which the transition branches compare
        // against.
        val localCurrent = currentTarget
        val newTarget: DropTarget? =
            if (localCurrent != null &&
                DropTargetHitTest.containsPosition(localCurrent, event.dragEvent.run { Offset(x, y) })
            ) {
                // pointer is still over the current target
                localCurrent
            } else {
                val localChild: TraversalNode? = if (!a_4.p) {
                    null
                } else {
                    // first descendant registered with the owner that lies under the pointer
                    var hitNode: TraversalNode? = null
                    Traversals.traverseDescendants(this) { visited ->
                        val node = visited as TraversalNode
                        // Every visited descendant must be a DragTargetNode, otherwise the cast
                        // throws.
                        val dragNode = node as DragTargetNode
                        // Only nodes held in the owner's i.b count as hits, and the first match
                        // ends the search.
                        if ((NodeOwners.requireOwner(this) as AndroidComposeView).i.b.contains(dragNode) &&
                            DropTargetHitTest.containsPosition(dragNode, event.dragEvent.run { Offset(x, y) })
                        ) {
                            hitNode = node
                            TraversalAction.CancelTraversal
                        } else {
                            TraversalAction.ContinueTraversal
                        }
                    }
                    hitNode
                }
                // Null when a_4.p is false or when no descendant lies under the pointer.
                localChild as DropTarget?
            }

        // enter/exit is computed by the previous and the new target
        if (newTarget != null && localCurrent == null) {
            newTarget.dispatchDragExit(event)
            newTarget.dispatchDragMove(event)
            childTarget?.dispatchDragDrop(event)
        } else if (newTarget == null && localCurrent != null) {
            childTarget?.let {
                it.dispatchDragExit(event)
                it.dispatchDragMove(event)
            }
            localCurrent.dispatchDragDrop(event)
        } else if (newTarget != localCurrent) {
            newTarget?.let {
                it.dispatchDragExit(event)
                it.dispatchDragMove(event)
            }
            localCurrent?.let {
                it.dispatchDragDrop(event)
            }
        } else if (newTarget != null) {
            // newTarget is the currentTarget at the same time.
            newTarget.dispatchDragMove(event)
        } else {
            // There is no current target before or after this move, so only the child target
            // receives it.
            childTarget?.dispatchDragMove(event)
        }
        // Stored even when null, so the next move starts from this result.
        currentTarget = newTarget
    }
}
