package talnolor

import androidx.lifecycle.MutableLiveData
import de.talnolor.data.ProductFilter
import de.talnolor.model.NetworkMap
import de.talnolor.data.ServerInfo

/**
 * Configuration loaded at run time: server info, network maps and product filters.
 */
object ConfigStore {
    @Volatile
    var serverInfo: ServerInfo? = null

    val networkMap = MutableLiveData<List<NetworkMap>>()

    @Volatile
    var productFilters: List<ProductFilter>? = null

    val productFilterStore = ProductFilterStore()
}
