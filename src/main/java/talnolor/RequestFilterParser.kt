package talnolor

import de.talnolor.data.ProductFilter
import de.talnolor.data.ProductFilterOption

/** Reads the request filters of an HCI result's common part. */
class RequestFilterParser(private val common: HciCommon) {

    /**
     * The request filter at [index] with its options; [selected] overrides an option's default
     * state by its value. Options without a value are dropped.
     */
    fun parse(index: Int, selected: Map<String, Boolean>): ProductFilter {
        val filter = common.requestFilters[index]
        return ProductFilter(filter.id, filter.options.mapNotNull { option ->
            option.value?.let { ProductFilterOption(it, option.info?.name.orEmpty(), isDefault = selected[it] ?: option.isDefault) }
        })
    }
}
