package talnolor

import de.talnolor.data.ProductFilter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Holds the product filters for screens that observe them.
 */
class ProductFilterStore {
    private val state = MutableStateFlow<List<ProductFilter>>(emptyList())
    val filters: StateFlow<List<ProductFilter>> = state

    fun update(filters: List<ProductFilter>) {
        state.value = filters
    }
}
