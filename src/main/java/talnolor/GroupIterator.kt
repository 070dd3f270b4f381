/*
 * Walks a group's items in order, wrapping each GroupMarker as a LeafGroup and each nested Group
 * as a GroupNode; any other item is reported and then throws.
 */
package talnolor

class GroupIterator(
    val table: SlotTable,
    val groupIndex: Int,
    val group: Group,
    val parentOwner: ParentOwner
) : Iterator<Any> {
    var index: Int = 0
    /**
     * The table size is read once at construction and handed to every LeafGroup this iterator
     * creates.
     */
    val sourceSize: Int = table.size

    override fun hasNext(): Boolean {
        // A null items list counts as empty.
        return group.items?.let { index < it.size } ?: false
    }

    override fun next(): Any {
        val item = group.items?.let { list -> list[index++] }
        return when {
            item is GroupMarker -> {
                LeafGroup(table, item.key, sourceSize)
            }
            item is Group -> {
                GroupNode(table, groupIndex, item, ChildOwner())
            }
            else -> {
                // Neither a marker nor a nested group
                Diagnostics.report("Unexpected group information structure")
                throw NullPointerException()
            }
        }
    }
}
