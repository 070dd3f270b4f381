/*
 * Turns a flat list of filter items, whose children point at other items by index, into a tree of
 * FilterGroup models. buildFilter recurses depth first through each child's indices and carries
 * the set of ids on the current path, so a cycle throws instead of recursing forever. Finished
 * groups are memoised by id in a cache shared by every call on this builder, so an item reached
 * from several parents is built once and the same instance is reused. buildFilterItem maps each
 * item's filter type to a FilterControl and looks up an optional stop name.
 */
package talnolor

import de.talnolor.model.FilterControl
import de.talnolor.model.FilterGroup
import de.talnolor.model.FilterOption

class FilterTreeBuilder(val common: FilterCommon) {
    /**
     * Keyed by item id and filled only after a group's whole subtree is built, so insertion order
     * follows completion order, with children before parents.
     */
    val cache: LinkedHashMap<String, FilterGroup> = LinkedHashMap()


    fun buildFilter(index: Int, fidsInPath: Set<String>): FilterGroup {
        val item = common.items[index]
        var cached: FilterGroup? = cache[item.id]
        if (cached == null) {
            val id = item.id
            // Ancestors are not in the cache yet while their children build, so this set is what
            // catches loops: if A's child points at B and B's points back at A, building A passes
            // {A} to B, B passes {A, B} back, and A is found in the path.
            if (fidsInPath.contains(id)) {
                throw CircularReferenceException("Circular reference detected for filter " + id, null)
            }
            val filter = item.filter
            val itemModel = if (filter != null) buildFilterItem(filter) else null
            val children = item.children
            val options = ArrayList<FilterOption>(CollectionHelpers.sizeOrDefault(children, 10))
            for (child in children) {
                // Each child path remembers the filters above it to detect cycles
                val path = SetHelpers.plus(fidsInPath, id)
                val indices = child.indices
                val groups = ArrayList<FilterGroup>(CollectionHelpers.sizeOrDefault(indices, 10))
                for (number in indices) {
                    groups.add(buildFilter(number, path))
                }
                val childFilter = child.filter
                options.add(FilterOption(if (childFilter != null) buildFilterItem(childFilter) else null, child.maxCount, child.minCount, groups))
            }
            val filterModel = FilterGroup(id, itemModel, options)
            // Stored under the id only after all children have finished, so an item reached a
            // second time later comes straight from the cache without a cycle check.
            cache[item.id] = filterModel
            cached = filterModel
        }
        return cached
    }

    fun buildFilterItem(item: HciFilterItem): FilterControl? {
        // Null when the item has no stop or its stop id is not among common.stopsById.
        val stopName: String? = CollectionLookup.getOrNull(common.stopsById, item.stopId)?.name
        val type = item.type
        return when (type) {
            FilterType.CBOX -> FilterControl.CheckBox(24, item.title, item.subtitle, stopName)
            FilterType.LST -> FilterControl.ListSelection(24, item.title, item.subtitle, stopName)
            FilterType.RAD -> FilterControl.RadioButton(24, item.title, item.subtitle, stopName)
            FilterType.SWT -> FilterControl.Switch(24, item.title, item.subtitle, stopName)
            FilterType.U -> FilterControl.Plain(24, item.title, item.subtitle, stopName)
            else -> when (type.toString()) {
                "SLDR" -> FilterControl.Slider(24, item.title, item.subtitle, stopName)
                "CHPL" -> FilterControl.ChipList(24, item.title, item.subtitle, stopName)
                "EXP" -> FilterControl.Exp(item.lowerBound, item.upperBound, item.title, item.subtitle, stopName)
                else -> null
            }
        }
    }
}
