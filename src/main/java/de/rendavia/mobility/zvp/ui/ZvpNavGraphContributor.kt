/*
 * Registers the ZVP screens on a navigation graph builder supplied by the caller. contribute
 * creates one fragment destination per screen and gives each a label read from the stored Context.
 * It also attaches actions that name the moves allowed from a screen. Confirmation list,
 * conditional login, service management and connection key go straight onto the outer builder. The
 * four registration screens go into a nested graph, which is then added to the outer builder as a
 * single destination.
 */
package de.rendavia.mobility.zvp.ui

import android.content.Context

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavigatorProvider
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorDestinationBuilder

import talnolor.ConditionalLoginFragment
import talnolor.ConditionalLoginToRegistrationAction
import talnolor.ConfirmationListFragment
import talnolor.ConnectionKeyFragment
import talnolor.ContactDataFragment
import talnolor.ContactDataToSuccessAction
import talnolor.KvpSelectionFragment
import talnolor.KvpSelectionToContactDataAction
import talnolor.NavGraphContributor
import talnolor.NestedNavGraphBuilder
import talnolor.RegistrationFragment
import talnolor.RegistrationSuccessFragment
import talnolor.RegistrationToContactDataAction
import talnolor.RegistrationToKvpSelectionAction
import talnolor.ServiceManagementFragment
import talnolor.TextBindingAction

/**
 * Contributes ZVP navigation graph destinations.
 */
internal class ZvpNavGraphContributor(
    val context: Context
) : NavGraphContributor {

    /**
     * Builds and adds every destination in one pass with nothing cached, so each call adds the
     * full set again to whichever builder it is given.
     */
    override fun contribute(navGraphBuilder: NestedNavGraphBuilder) {
        // All top-level destinations take their FragmentNavigator from this provider.
        val provider: NavigatorProvider = navGraphBuilder.provider

        // Confirmation list fragment
        val confirmationList: FragmentNavigatorDestinationBuilder = FragmentNavigatorDestinationBuilder(
            provider.getNavigator(FragmentNavigator::class.java),
            R.id.eos_mob_zvp__nav_confirmation_list,
            ConfirmationListFragment::class
        )
        // getText runs at build time, so the label is fixed in whatever locale the Context has
        // when contribute is called.
        confirmationList.label = context.getText(R.string.eos_mob_zvp__label_confirmation_list)
        navGraphBuilder.destination(confirmationList)

        // Conditional login fragment
        val conditionalLogin: FragmentNavigatorDestinationBuilder = FragmentNavigatorDestinationBuilder(
            provider.getNavigator(FragmentNavigator::class.java),
            R.id.eos_mob_zvp__nav_conditional_login,
            ConditionalLoginFragment::class
        )
        conditionalLogin.label = context.getText(R.string.eos_mob_zvp__label_conditional_login)
        // The action is registered on the login destination, so it resolves when login is the
        // current destination.
        conditionalLogin.action(
            R.id.eos_mob_zvp__nav_conditional_login_to_registration,
            ConditionalLoginToRegistrationAction()
        )
        navGraphBuilder.destination(conditionalLogin)

        // Registration graph with fragments
        val registrationGraph = NestedNavGraphBuilder(
            provider,
            R.id.eos_mob_zvp__nav_registration_graph,
            R.id.eos_mob_zvp__nav_registration_fragment_registration
        )
        // The registration screens get their navigators from the nested builder's provider rather
        // than the outer one.
        val registrationProvider: NavigatorProvider = registrationGraph.provider

        val registration: FragmentNavigatorDestinationBuilder = FragmentNavigatorDestinationBuilder(
            registrationProvider.getNavigator(FragmentNavigator::class.java),
            R.id.eos_mob_zvp__nav_registration_fragment_registration,
            RegistrationFragment::class
        )
        registration.label = context.getText(R.string.eos_mob_zvp__label_registration)
        // Registration has two exits, one through KVP selection and one straight to contact data,
        // so the selection screen can be skipped.
        registration.action(
            R.id.eos_mob_zvp__nav_registration_action_fragment_registration_to_fragment_kvp_selection,
            RegistrationToKvpSelectionAction()
        )
        registration.action(
            R.id.eos_mob_zvp__nav_registration_action_fragment_registration_to_fragment_contact_data,
            RegistrationToContactDataAction()
        )
        registrationGraph.destination(registration)

        val kvpSelection: FragmentNavigatorDestinationBuilder = FragmentNavigatorDestinationBuilder(
            registrationProvider.getNavigator(FragmentNavigator::class.java),
            R.id.eos_mob_zvp__nav_registration_fragment_kvp_selection,
            KvpSelectionFragment::class
        )
        kvpSelection.label = context.getText(R.string.eos_mob_zvp__label_kvp_selection)
        // Contact data is also the target here, so both routes from registration end at the same
        // screen.
        kvpSelection.action(
            R.id.eos_mob_zvp__nav_registration_action_fragment_kvp_selection_to_fragment_contact_data,
            KvpSelectionToContactDataAction()
        )
        registrationGraph.destination(kvpSelection)

        val contactData: FragmentNavigatorDestinationBuilder = FragmentNavigatorDestinationBuilder(
            registrationProvider.getNavigator(FragmentNavigator::class.java),
            R.id.eos_mob_zvp__nav_registration_fragment_contact_data,
            ContactDataFragment::class
        )
        contactData.label = context.getText(R.string.eos_mob_zvp__label_contact_data)
        contactData.action(
            R.id.eos_mob_zvp__nav_registration_action_fragment_contact_data_to_fragment_success,
            ContactDataToSuccessAction()
        )
        registrationGraph.destination(contactData)

        val registrationSuccess: FragmentNavigatorDestinationBuilder = FragmentNavigatorDestinationBuilder(
            registrationProvider.getNavigator(FragmentNavigator::class.java),
            R.id.eos_mob_zvp__nav_registration_fragment_success,
            RegistrationSuccessFragment::class
        )
        registrationSuccess.label = context.getText(R.string.eos_mob_zvp__label_registration_success)
        // Success gets no action, which makes it the end of the registration flow within this
        // graph.
        registrationGraph.destination(registrationSuccess)

        // The nested graph is added to the outer builder only after all four of its children are
        // in place.
        navGraphBuilder.destination(registrationGraph)

        // Service management fragment
        val serviceManagement: FragmentNavigatorDestinationBuilder = FragmentNavigatorDestinationBuilder(
            provider.getNavigator(FragmentNavigator::class.java),
            R.id.eos_mob_zvp__nav_fragment_service_management,
            ServiceManagementFragment::class
        )
        // Navigation replaces a braced name in a label with the argument of that name, so this
        // text and the argument key below must match exactly.
        serviceManagement.label = "{SERVICE_MANAGEMENT_TITLE}"
        // The label placeholder is filled from this argument
        val titleBinding = TextBindingAction(1, context)
        val titleArgument = NavArgumentBuilder()
        // invoke configures the argument builder in place, and build must come after it so the
        // argument carries that configuration.
        titleBinding.invoke(titleArgument)
        serviceManagement.argument("SERVICE_MANAGEMENT_TITLE", titleArgument.build())
        navGraphBuilder.destination(serviceManagement)

        // Connection key fragment
        val connectionKey: FragmentNavigatorDestinationBuilder = FragmentNavigatorDestinationBuilder(
            provider.getNavigator(FragmentNavigator::class.java),
            R.id.eos_mob_zvp__nav_fragment_connection_key,
            ConnectionKeyFragment::class
        )
        // Connection key is added to the outer builder beside the registration graph, not inside
        // it.
        connectionKey.label = context.getText(R.string.eos_mob_zvp__label_connection_key)
        navGraphBuilder.destination(connectionKey)
    }
}
