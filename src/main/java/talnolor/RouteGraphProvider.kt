/*
 * Orders a composite's child elements and fills a pairwise before/after matrix. One OrderNode
 * exists per element index, seeded from the owner's collected constraints. The nodes are split
 * into Attribute children and all others, and each part is ordered by placement ordinal 0, then 1,
 * then 2. Each of those subgroups is walked Kahn-style along successor edges, with one rank
 * counter shared by both parts. The result pairs the matrix with each element's position.
 */
package talnolor

import java.util.ArrayList

class RouteGraphProvider(val owner: OrderedCompositeDescriptor) : () -> Pair<ChildOrderMatrix, IntArray>? {

    override fun invoke(): Pair<ChildOrderMatrix, IntArray>? {
        // 1. Setup & Configuration
        val routes = owner.childConstraints ?: return null
        val exits = OrderConstraints.collect(owner.orderContext(), routes)

        // 2. Initialization
        val events = owner.serialInfo.descriptor
        // Node indices run up to elementCount and are used to index children below, so every index
        // must be a valid position in children.
        val fareEntities = owner.children.value as List<ChildDescriptor>

        val visitedFareEventIds = ChildOrderMatrix(fareEntities.size)
        val nodes = arrayOfNulls<OrderNode>(events.elementCount())
        val activeNodes = ArrayList<OrderNode>()

        // Constraint-derived nodes are registered first, so the loop below only adds bare nodes
        // for indices that no constraint mentioned.
        exits.asSequence().map(OrderNodeMapper()).forEach { OrderConstraints.addNode(nodes, activeNodes, it) }

        // After this loop, every index from 0 to elementCount minus one has a node in nodes.
        for (i in 0 until events.elementCount()) {
            if (nodes[i] == null) {
                val node = OrderNode(i) // Create a node for every index that has none yet
                nodes[i] = node
                activeNodes.add(node)
            }
        }

        // 3. Partition nodes: attributes first, then all other children
        val partitions = activeNodes.partition {
            // partition keeps the activeNodes order inside each part.
            fareEntities[it.index].nodeKind() == NodeKind.Attribute
        }
        val transportNodes = partitions.first
        val passthroughNodes = partitions.second

        // 4. Create Event Ordering
        val rank = IntArray(events.elementCount()) { -1 }
        val processed = IntArray(events.elementCount()) { -1 }
        val constraints = ArrayList<OrderConstraint>()
        // The counter is not reset between groups, so every non-attribute node that is placed
        // ranks after every placed attribute node.
        var currentRank = 0

        val virtualNodesGroups = listOf(transportNodes, passthroughNodes)

        for (currentGroup in virtualNodesGroups) {
            val groupTransfers = ArrayList<OrderNode>()
            val groupArrival = ArrayList<OrderNode>()
            val groupDeparture = ArrayList<OrderNode>()
            for (node in currentGroup) {
                // Ordinals 0, 1 and 2 are treated as first, middle and last kind; any further enum
                // constant throws.
                when (node.placement.ordinal) {
                    0 -> groupTransfers.add(node)
                    1 -> groupArrival.add(node)
                    2 -> groupDeparture.add(node)
                    else -> throw NoWhenBranchMatchedException()
                }
            }

            // Nodes of the first kind come before the others of the group
            for (node in groupTransfers) {
                val eventId = node.index
                constraints.add(OrderConstraint(eventId, -2))
                for (other in groupArrival) {
                    // Matrix entries link each first-kind node with every middle and last node of
                    // the same group only, never across groups.
                    visitedFareEventIds.setBefore(eventId, other.index)
                }
                for (other in groupDeparture) {
                    visitedFareEventIds.setBefore(eventId, other.index)
                }
            }

            // Nodes of the last kind come after the middle ones
            for (node in groupDeparture) {
                val eventId = node.index
                constraints.add(OrderConstraint(-2, eventId))
                for (other in groupArrival) {
                    // Here the last-kind node is the subject and the middle node the reference,
                    // mirroring setBefore above.
                    visitedFareEventIds.setAfter(eventId, other.index)
                }
            }

            // Kahn's Algorithm (Tree Traversal constrained by Group)
            for (subgroup in listOf(groupTransfers, groupArrival, groupDeparture)) {
                // Lowest index wins while all predecessors are placed, otherwise the node goes last
                fun score(node: OrderNode): Int =
                    if (node.predecessors.all { processed[it.index] >= 0 }) node.index else events.elementCount()

                // Only nodes without predecessors in the current subgroup start out ready, and a
                // successor joins only if it belongs to the current subgroup.
                val ready = subgroup.filter { node ->
                    node.predecessors.none { p -> subgroup.any { it.index == p.index } }
                }.toMutableList()
                // Example with no edges: first node 3, middle nodes 4 and 1, last node 0 give
                // ranks 3, 1, 4, 0, so processed[3]=0, processed[1]=1, processed[4]=2,
                // processed[0]=3.
                while (ready.isNotEmpty()) {
                    val selected = if (ready.isEmpty()) {
                        -1
                    } else if (ready.size == 1) {
                        0
                    } else {
                        // A linear scan finds the lowest score, and the strict comparison keeps
                        // the earlier entry on a tie. Example: ready holds 5 and 2, node 2 has an
                        // unplaced predecessor, and elementCount is 8; the scores are 5 and 8, so
                        // 5 is taken.
                        var bestScore = score(ready[0])
                        var bestIndex = 0
                        var j = 1
                        do {
                            val otherScore = score(ready[j])
                            if (bestScore > otherScore) {
                                bestScore = otherScore
                                bestIndex = j
                            }
                            j++
                        } while (j < ready.size)
                        bestIndex
                    }

                    val nextEvent = ready.removeAt(selected)
                    // Each placement takes the next position, running across all subgroups and
                    // both groups.
                    rank[currentRank] = nextEvent.index
                    processed[nextEvent.index] = currentRank
                    currentRank++

                    for (neighbor in nextEvent.successors) {
                        // Every successor gets a matrix entry, but only one inside the current
                        // subgroup joins ready. A node whose in-subgroup predecessors are never
                        // placed keeps processed -1.
                        visitedFareEventIds.setAfter(neighbor.index, nextEvent.index)
                        if (subgroup.any { it.index == neighbor.index }) {
                            if (!ready.contains(neighbor)) {
                                ready.add(neighbor)
                            }
                        }
                    }
                }
            }
        }

        // 5. Finalize
        return Pair(visitedFareEventIds, processed)
    }
}
