package talnolor

/** An item of an [ItemGroup] that can be selected. */
data class GroupItem(val selected: Boolean = false)

/**
 * A group of selectable items; an aggregate group is selected when all its items are.
 */
data class ItemGroup(val items: List<GroupItem>, val selected: Boolean = false, val isAggregate: Boolean = false) {
    fun computeSelected(): Boolean = items.all { it.selected }
}
