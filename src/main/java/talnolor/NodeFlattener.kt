/*
 * Collects table messages depth-first: a node's own messages come before its children's, and only
 * TableData nodes have children to recurse into.
 */
package talnolor

import java.util.ArrayList

object NodeFlattener
{
    fun flatten(p: TableItem): ArrayList<TableMessage>
    {
        val recursiveFlatten = mutableListOf<TableMessage>()

        val items = p.messages
        recursiveFlatten.addAll(items)

        val children = (p as? TableData)?.items ?: emptyList()
        for (child in children)
        {
            recursiveFlatten.addAll(flatten(child))
        }

        return ArrayList(recursiveFlatten)
    }
}
