package talnolor

import de.talnolor.data.ProductFilter

/** The options a filter screen set: the products chosen, none when left as they were. */
class FilterOptions(@JvmField val productMask: ProductMask?)

object ProductMasks {
    /** The products that [filter]'s default options select (each option's value is its product bits). */
    @JvmStatic
    fun fromFilter(filter: ProductFilter): ProductMask =
        ProductMask(filter.options.filter { it.isDefault }.fold(0) { bits, option -> bits or (option.value.toIntOrNull() ?: 0) })
}
