/*
 * Adds the destinations of the payment feature to a shared navigation graph. The payment method
 * list and the native SEPA form are added as full-screen fragment destinations with titles taken
 * from string resources. Registration and method selection are added as dialog destinations
 * without a title. Each destination is keyed by its resource id, which callers use to navigate to
 * it.
 */
package de.rendavia.mobility.payment.ui

import android.content.Context
import androidx.navigation.NavigatorProvider
import androidx.navigation.fragment.DialogFragmentNavigator
import androidx.navigation.fragment.DialogFragmentNavigatorDestinationBuilder
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorDestinationBuilder
import talnolor.NativeSepaAddFragment
import talnolor.NavGraphContributor
import talnolor.NestedNavGraphBuilder
import talnolor.PaymentMethodSelectionFragment
import talnolor.PaymentRegistrationFragment

internal class PaymentNavGraphContributor(private val context: Context) : NavGraphContributor {

    override fun contribute(navGraphBuilder: NestedNavGraphBuilder) {
        // Navigators are looked up from the graph builder's provider, so the destinations use the
        // same navigator instances as the rest of the graph.
        val navigatorProvider: NavigatorProvider = navGraphBuilder.provider
        val paymentListDestination: FragmentNavigatorDestinationBuilder = FragmentNavigatorDestinationBuilder(
            navigatorProvider.getNavigator(FragmentNavigator::class.java),
            R.id.eos_mob_payment__nav_paymentlist,
            PaymentMethodListFragment::class,
        ).apply {
            // getText is used rather than getString, so any styling in the resource is kept in the
            // label.
            label = context.getText(R.string.eos_mob_payment__label_payment_methods)
        }
        navGraphBuilder.destination(paymentListDestination)

        // Built with DialogFragmentNavigator, so this destination opens as a dialog over the
        // current screen instead of replacing it.
        val paymentRegistrationDestination: DialogFragmentNavigatorDestinationBuilder = DialogFragmentNavigatorDestinationBuilder(
            navigatorProvider.getNavigator(DialogFragmentNavigator::class.java),
            R.id.eos_mob_payment__nav_payment_registration,
            PaymentRegistrationFragment::class,
        )
        navGraphBuilder.destination(paymentRegistrationDestination)

        // Also a dialog destination, with no label set.
        val paymentMethodSelectionDestination: DialogFragmentNavigatorDestinationBuilder = DialogFragmentNavigatorDestinationBuilder(
            navigatorProvider.getNavigator(DialogFragmentNavigator::class.java),
            R.id.eos_mob_payment__nav_payment_method_selection,
            PaymentMethodSelectionFragment::class,
        )
        navGraphBuilder.destination(paymentMethodSelectionDestination)


        // Uses the plain fragment navigator and a label, like the list destination.
        val nativeSepaRegistrationDestination: FragmentNavigatorDestinationBuilder = FragmentNavigatorDestinationBuilder(
            navigatorProvider.getNavigator(FragmentNavigator::class.java),
            R.id.eos_mob_payment__nav_native_sepa_payment_method,
            NativeSepaAddFragment::class,
        ).apply {
            label = context.getText(R.string.eos_mob_payment__label_sepa_add)
        }
        navGraphBuilder.destination(nativeSepaRegistrationDestination)
    }
}
