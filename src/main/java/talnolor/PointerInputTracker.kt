/*
 * Batches pending key updates from layout nodes and compat nodes. Once the owner finishes applying
 * changes, it walks each affected subtree for consumers that read the key and refreshes each
 * consumer once. Node and key vectors are read in parallel by index and cleared after every pass.
 * dispatchPendingUpdates registers at most one listener while dirty is set, and visitSubtreeIf
 * performs the walk.
 */
package talnolor

import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AndroidComposeView

class PointerInputTracker(val owner: AndroidComposeView) {
    /**
     * True from registering a flush listener until that listener starts, so repeated calls
     * register only one.
     */
    var dirty = false
    /**
     * Index i here pairs with index i of pointerInputHandlers.
     */
    val pointerInputNodes: ItemVector<CompatNode> = ItemVector(arrayOfNulls<CompatNode>(16))
    val pointerInputHandlers: ItemVector<LocalKey<*>> = ItemVector(arrayOfNulls<LocalKey<*>>(16))
    /**
     * Index i here pairs with index i of layoutHandlers.
     */
    val layoutNodes: ItemVector<LayoutElement> = ItemVector(arrayOfNulls<LayoutElement>(16))
    val layoutHandlers: ItemVector<LocalKey<*>> = ItemVector(arrayOfNulls<LocalKey<*>>(16))

    companion object {
        /**
         * Collects the consumer nodes below [modifierNode] that read [key]; a branch is not
         * descended further once a node in it provides [key] itself.
         */
        @JvmStatic
        fun visitSubtreeIf(modifierNode: Modifier.Node, key: LocalKey<*>, hashSet: HashSet<Any>) {
            val root = modifierNode.node
            // An unattached start node is rejected before any traversal.
            if (!root.isAttached) {
                Errors.throwIllegalState("visitSubtreeIf called on an unattached node")
                throw NullPointerException()
            }

            val stack = ItemVector(arrayOfNulls<Modifier.Node>(16))
            val firstChild = root.child
            // Seeds the stack with the root's own child, or, if it has none, with the children
            // NodeTraversal pushes.
            if (firstChild == null) {
                NodeTraversal.pushChildren(stack, root)
            } else {
                stack.add(firstChild)
            }

            outer@ while (stack.isNotEmpty()) {
                // Depth-first: entries are taken from the end of the stack.
                val pointerInputNode = stack.removeAt(stack.size - 1) as Modifier.Node
                // If no node in this chain has bit 32, scanning is skipped, but the children are
                // still pushed below.
                if ((pointerInputNode.aggregateChildKindSet and 32) != 0) {
                    var node: Modifier.Node? = pointerInputNode
                    while (node != null) {
                        if ((node.kindSet and 32) != 0) {
                            var list: ItemVector<Modifier.Node?>? = null
                            var node2: Modifier.Node? = node
                            while (node2 != null) {
                                if (node2 is ModifierLocalNode) {
                                    val interceptNode = node2
                                    if (interceptNode is CompatNode) {
                                        // The HashSet drops consumers already found through other
                                        // keys or nodes.
                                        if (interceptNode.element is LocalConsumer && interceptNode.readValues.contains(key)) {
                                            hashSet.add(interceptNode)
                                        }
                                    }
                                    // A node that provides the key itself shadows it for
                                    // everything below. The walk abandons this entry and skips its
                                    // pushChildren.
                                    if (interceptNode.getProvidedValues().contains(key)) {
                                        continue@outer
                                    }
                                } else if (((node2.kindSet and 32) != 0) && node2 is DelegateNode) {
                                    var child = node2.delegate

                                    var count = 0

                                    while (child != null) {
                                        if ((child.kindSet and 32) != 0) {
                                            count++

                                            if (count == 1) {
                                                node2 = child
                                            } else {
                                                if (list == null) {
                                                    list = ItemVector(arrayOfNulls<Modifier.Node>(16))
                                                }

                                                if (node2 !== null) {
                                                    list.add(node2)
                                                    node2 = null
                                                }

                                                list.add(child)
                                            }
                                        }

                                        child = child.child
                                    }

                                    // Exactly one match: inspect it next without using the list.
                                    if (count == 1)
                                        continue
                                }

                                // With no match, several matches or a handled ModifierLocalNode,
                                // take the next list entry; an empty or absent list ends this
                                // chain node.
                                node2 = NodeTraversal.popOrNull(list)
                            }
                        }

                        node = node.child
                    }
                }

                // Reached only when no node in this chain provided the key.
                NodeTraversal.pushChildren(stack, pointerInputNode)
            }
        }
    }

    fun dispatchPendingUpdates() {
        if (!dirty) {
            dirty = true
            owner.registerOnEndApplyChangesListener {
                // Reset first, so any later call schedules a new listener.
                dirty = false
                // One set shared by both passes, so each consumer is refreshed at most once per
                // flush.
                val hashSet = HashSet<Any>()
                val nodes = layoutNodes
                val handlers = layoutHandlers

                for (startIndex in 0 until nodes.size) {
                    val layoutNode = nodes.content[startIndex] as LayoutElement
                    val key = handlers.content[startIndex] as LocalKey<*>

                    val modifierNode = layoutNode.nodes.head
                    if (modifierNode.isAttached) {
                        visitSubtreeIf(modifierNode, key, hashSet)
                    }
                }

                // Both vectors are cleared together so their indices stay paired; skipped detached
                // entries are dropped too.
                nodes.clear()
                handlers.clear()

                val inputNodes = pointerInputNodes
                val inputHandlers = pointerInputHandlers

                for (startIndex2 in 0 until inputNodes.size) {
                    val pointerInputNode = inputNodes.content[startIndex2] as CompatNode
                    val key2 = inputHandlers.content[startIndex2] as LocalKey<*>

                    if ((pointerInputNode as Modifier.Node).isAttached) {
                        visitSubtreeIf(pointerInputNode, key2, hashSet)
                    }
                }

                inputNodes.clear()
                inputHandlers.clear()

                // Refreshing happens only after every walk has finished.
                val iterator = hashSet.iterator()

                while (iterator.hasNext()) {
                    (iterator.next() as CompatNode).refreshConsumer()
                }
            }
        }
    }
}
