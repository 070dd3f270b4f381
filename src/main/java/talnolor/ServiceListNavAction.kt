/*
 * Builder action that sets the navigation destination to a fixed resource id, so applying it
 * always targets that same destination.
 */
package talnolor

import de.rendavia.mobility.customer.ui.R
import androidx.navigation.NavActionBuilder

class ServiceListNavAction :
    (NavActionBuilder) -> Unit {
    override fun invoke(builder: NavActionBuilder) {
        builder.destinationId = R.id.eos_mob_customer__nav_fragment_service_list
    }
}
