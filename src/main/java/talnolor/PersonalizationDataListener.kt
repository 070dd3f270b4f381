/*
 * Reads personalization data from a result bundle and, when present, hands it to the cart
 * fragment's view model.
 */
package talnolor

import android.os.Bundle

import androidx.core.os.BundleCompat

import de.rendavia.mobility.purchase.ui.CartFragment

internal class PersonalizationDataListener(
    val fragment: CartFragment,
) : Function2<String, Bundle, Unit> {
    override fun invoke(
        p1: String,
        p2: Bundle,
    ) {
        // A bundle without that key yields null, which leaves the trigger unchanged.
        BundleCompat.getParcelable(p2, "de.rendavia.mobility.purchase.api.PERSONALIZATION_DATA", PersonalizationData::class.java)
            ?.let {
                fragment.viewModel.refreshTrigger.value = it
            }
    }
}
