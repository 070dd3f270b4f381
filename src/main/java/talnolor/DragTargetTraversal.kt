/*
 * Visitor applied to each drag target node when a drag and drop session starts. Nodes not in an
 * active drag have their subtree skipped. Active nodes must have no child target yet, or check
 * throws IllegalStateException; otherwise traversal goes on.
 */
package talnolor

import kotlin.jvm.internal.Ref

class DragTargetTraversal(
    event: DropEvent,
    target: DragTargetNode,
    private val found: Ref.BooleanRef,
) : (DragTargetNode) -> TraversalAction
{
    override fun invoke(node: DragTargetNode): TraversalAction {

        val traversalDecision = if (!node.dragActive) {
            TraversalAction.SkipSubtreeAndContinueTraversal
        } else {
            check(node.childTarget == null) {
                "DragAndDropTarget self reference must be null at the start of a drag and drop " +
                        "session"
            }
            node.childTarget = null
            found.element = found.element
            TraversalAction.ContinueTraversal
        }
        return traversalDecision
    }

}
