/*
 * One function object with two uses, picked by rcPlaceholder. With 0, the argument is a result
 * bundle, and a CANCEL action navigates back from the owning AddressListFragment. With any other
 * value, it returns true for a MapConfiguration whose material switcher is enabled with more than
 * one map mode, or that has a network layer.
 */
package talnolor

import android.os.Bundle
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.data.MapConfiguration

class MultiActionLambda(@JvmField val rcPlaceholder: Int, @JvmField val owner: Any?) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any? {
        when (this.rcPlaceholder) {
            0 -> {
                val bundle = p1 as Bundle
                if (ResultBundles.action(bundle) == RecoverAction.CANCEL) {
                    NavigationHelper.from(this.owner as AddressListFragment).goBack()
                }
                return Unit
            }
            else -> {
                val configuration = p1 as MapConfiguration
                if (configuration.isMaterialSwitcherEnabled) {
                    // Missing modes count as empty. So an enabled switcher with 0 or 1 modes falls
                    // through to the network-layer check.
                    val mapModes = (this.owner as MapViewModel).mapConfiguration?.mapModes ?: emptyList<Any?>()
                    if (mapModes.size > 1) {
                        return true
                    }
                }
                return configuration.networkLayer != null
            }
        }
    }

}
