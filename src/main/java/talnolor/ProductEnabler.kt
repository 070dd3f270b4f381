package talnolor

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import de.talnolor.location.stationtable.view.ProductFilterBar

/** Where a product filter is shown. */
object ProductFilterConfig {
    enum class Screen { STB_RESULT }
}

/**
 * The products a filter on [screen] offers: those of [available], less [disabled]; [bind] keeps a
 * filter bar's toggles to them.
 */
class ProductEnabler(private val disabled: ProductMask, available: LiveData<ProductMask>, val screen: ProductFilterConfig.Screen) {

    val enabledProducts: LiveData<ProductMask> = available.map { it - disabled }

    fun bind(owner: LifecycleOwner, bar: ProductFilterBar) = enabledProducts.observe(owner) { bar.setAvailableProducts(it) }

    /** Hands each change of the enabled products to [updater]. */
    class UpdateObserver(private val updater: (ProductMask) -> Unit) : Observer<ProductMask> {
        override fun onChanged(value: ProductMask) = updater(value)
    }
}
