/*
 * Lazy factory provider picked by kind: kind 0 builds a PayPal view model factory, and any other
 * kind asks MapViewModel for a factory.
 */
package talnolor

import de.rendavia.mobility.payment.ui.paypal.PayPalActivity
import de.talnolor.map.viewmodel.MapViewModel

class ProviderFunction(val kind: Int, val source: Any) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        0 -> {
            val dependencies = (source as PayPalActivity).payPalDependencies
            // Throws NullPointerException if the activity's payPalDependencies are null.
            PayPalViewModelFactory(dependencies!!)
        }
        else -> {
            MapViewModel.factory(source as MapScreen)
        }
    }
}
