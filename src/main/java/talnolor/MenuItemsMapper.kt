package talnolor

import de.talnolor.data.more.MoreScreenGroup
import de.talnolor.data.more.MoreScreenItem

/** The more screen's entries of all groups, in order. */
class MenuItemsMapper : (List<MoreScreenGroup>) -> List<MoreScreenItem> {
    override fun invoke(groups: List<MoreScreenGroup>): List<MoreScreenItem> = groups.flatMap { MoreScreenItemsMapper()(it) }
}

/** The more menu is shown when it has an entry. */
class MenuVisibilityMapper : (List<MoreScreenGroup>) -> Boolean {
    override fun invoke(groups: List<MoreScreenGroup>): Boolean = groups.any { it.itemList.isNotEmpty() }
}
