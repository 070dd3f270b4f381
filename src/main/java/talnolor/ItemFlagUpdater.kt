/*
 * Builds a new list of groups in which each group containing directionItem gets that item copied
 * with selected set to newFocusedState; the other groups are reused unchanged.
 */
@file:JvmName("ItemFlagUpdater")

package talnolor

fun List<ItemGroup>.applyToggle(directionItem: GroupItem, newFocusedState: Boolean): ArrayList<ItemGroup> {
    val updated = ArrayList<ItemGroup>(size)
    for (group in this) {
        val result = if (group.items.indexOf(directionItem) >= 0) {
            val items = ArrayList<GroupItem>(group.items.size)
            for (item in group.items) {
                // Every item equal to directionItem is replaced, so duplicates all get the new
                // flag.
                items.add(if (item == directionItem) item.copy(selected = newFocusedState) else item)
            }
            val withItems = group.copy(items = items)
            // Aggregate groups derive their own flag from the updated items; other groups keep
            // theirs.
            withItems.copy(selected = if (group.isAggregate) withItems.computeSelected() else withItems.selected)
        } else {
            group
        }
        updated.add(result)
    }
    return updated
}
