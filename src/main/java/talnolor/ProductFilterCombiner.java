/*
 * Picks a product mask from the filter options or, failing that, from a product filter.
 */
package talnolor;

import kotlin.jvm.functions.Function2;

import de.talnolor.data.ProductFilter;

public final class ProductFilterCombiner implements Function2 {
    @Override
    public final Object invoke(Object optionsArg, Object filterArg) {
        FilterOptions filterOptions = (FilterOptions) optionsArg;
        ProductFilter productFilter = (ProductFilter) filterArg;
        ProductMask productMask;
        ProductMask optionsMask;
        // An options mask wins even when a filter is given; the filter is converted only without
        // one, and with neither the result is null.
        if (filterOptions != null && (optionsMask = filterOptions.productMask) != null) {
            return optionsMask;
        }
        if (productFilter != null) {
            productMask = ProductMasks.fromFilter(productFilter);
        } else {
            productMask = null;
        }
        return productMask;
    }
}
