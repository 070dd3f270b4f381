package talnolor

import java.util.PriorityQueue

/**
 * Each call adds the given node and priority to the shared queue as a QueueEntry tagged with the
 * fixed source node.
 */
class QueueInserter(val queue: PriorityQueue<QueueEntry>, val source: Node) : Function2<Node, Int, Unit> {
    override fun invoke(
        p: Node,
        priority: Int
    ) {
        val wrapper = QueueEntry(source, p, priority)

        queue.add(wrapper)
    }
}
