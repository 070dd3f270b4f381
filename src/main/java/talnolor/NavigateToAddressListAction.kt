/*
 * Navigation action that, when invoked on a builder, sets the builder's destination to the address
 * list fragment.
 */
package talnolor

import androidx.navigation.NavActionBuilder

class NavigateToAddressListAction : Function1<NavActionBuilder, Unit> {
    override fun invoke(navDirectionsBuilder: NavActionBuilder) {
        navDirectionsBuilder.destinationId =
            de.rendavia.mobility.customer.ui.R.id.eos_mob_customer__nav_fragment_address_list
    }
}
