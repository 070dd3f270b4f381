/*
 * Adds the customer account screens to a navigation builder that the caller supplies, declaring
 * each fragment destination with a label and the actions it may take. The only entry point is
 * contribute. It works entirely inside the passed builder: each destination asks the builder's
 * provider for a FragmentNavigator, pulls its label from the Context given at construction, and
 * registers its actions by id. The two change-password screens are wrapped in a nested graph, and
 * everything else sits at the outer level. Apart from that Context no state is kept, so each call
 * adds the full set again to whatever builder it receives.
 */
package de.rendavia.mobility.customer.ui

import android.content.Context
import androidx.navigation.NavActionBuilder
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorDestinationBuilder
import talnolor.AccountFragment
import talnolor.AddressEditFragment
import talnolor.AddressListFragment
import talnolor.ChangeEmailFragment
import talnolor.ChangeEmailInitiatedFragment
import talnolor.ChangePasswordFragment
import talnolor.ChangePasswordInitiatedFragment
import talnolor.CountrySelectionFragment
import talnolor.DeleteProfileFragment
import talnolor.DeleteProfileSuccessFragment
import talnolor.ExternalLinkActionFunction
import talnolor.NavGraphContributor
import talnolor.NavigateFromAccountToProfileAction
import talnolor.NavigateFromAddressEditToCountrySelectionAction
import talnolor.NavigateFromAddressListToAddressEditAction
import talnolor.NavigateFromChangeEmailToChangeEmailInitiatedAction
import talnolor.NavigateFromChangeEmailToPasswordResetAction
import talnolor.NavigateFromChangePasswordToInitiatedAction
import talnolor.NavigateFromChangePasswordToPasswordResetAction
import talnolor.NavigateFromDeleteProfileToSuccessAction
import talnolor.NavigateFromProfileToAddressEditAction
import talnolor.NavigateFromProfileToChangeEmailAction
import talnolor.NavigateFromProfileToChangePasswordAction
import talnolor.NavigateFromProfileToDeleteProfileAction
import talnolor.NavigateFromProfileToPersonalDataAction
import talnolor.NavigateFromProfileToPreferencesAction
import talnolor.NavigateToAddressListAction
import talnolor.NestedNavGraphBuilder
import talnolor.PasswordResetFragment
import talnolor.PasswordResetSuccessFragment
import talnolor.PersonalDataFragment
import talnolor.PreferencesFragment
import talnolor.ProfileFragment
import talnolor.ServiceListFragment
import talnolor.ServiceListNavAction

/**
 * Contributes the destinations related to customer account management to a navigation graph
 */
class CustomerNavGraphContributor(private val context: Context) : NavGraphContributor {
    /**
     * Labels are resolved through the stored Context at the moment this runs, so they reflect that
     * context's configuration then and stay fixed unless contribute is called again on a fresh
     * builder.
     */
    override fun contribute(navGraphBuilder: NestedNavGraphBuilder) {
        // Inside apply, provider and destination refer to navGraphBuilder. Every destination below
        // is therefore added to the caller's builder. The androidx getNavigator call throws
        // IllegalStateException if that provider has no FragmentNavigator registered.
        navGraphBuilder.apply {
            // Account has two actions: one to profile, and one to the service list declared at the
            // end of this method.
            destination(
                FragmentNavigatorDestinationBuilder(
                    provider.getNavigator(FragmentNavigator::class.java),
                    R.id.eos_mob_customer__nav_fragment_account,
                    AccountFragment::class
                ).apply {
                    // Because label takes a CharSequence, getText keeps any styling that the
                    // string resource carries instead of flattening it to a String.
                    label = context.getText(R.string.eos_mob_customer__label_account)
                    action(
                        R.id.eos_mob_customer__nav_action_fragment_account_to_fragment_profile,
                        NavigateFromAccountToProfileAction()
                    )
                    action(
                        R.id.eos_mob_customer__nav_action_fragment_account_to_fragment_service_list,
                        ServiceListNavAction()
                    )
                }
            )

            // Profile carries seven actions, more than any other destination here. Address editing
            // can be reached from it both directly and through the address list.
            destination(
                FragmentNavigatorDestinationBuilder(
                    provider.getNavigator(FragmentNavigator::class.java),
                    R.id.eos_mob_customer__nav_fragment_profile,
                    ProfileFragment::class
                ).apply {
                    label = context.getText(R.string.eos_mob_customer__label_profile)
                    action(
                        R.id.eos_mob_customer__nav_action_fragment_profile_to_fragment_personal_data,
                        NavigateFromProfileToPersonalDataAction()
                    )
                    action(
                        R.id.eos_mob_customer__nav_action_fragment_profile_to_fragment_address_list,
                        NavigateToAddressListAction()
                    )
                    action(
                        R.id.eos_mob_customer__nav_action_fragment_profile_to_fragment_address_edit,
                        NavigateFromProfileToAddressEditAction()
                    )
                    action(
                        R.id.eos_mob_customer__nav_action_fragment_profile_to_fragment_delete_profile,
                        NavigateFromProfileToDeleteProfileAction()
                    )
                    action(
                        R.id.eos_mob_customer__nav_action_fragment_profile_to_fragment_change_email,
                        NavigateFromProfileToChangeEmailAction()
                    )
                    // Unlike its siblings, this action id ends in graph_change_password, the same
                    // ending as the nested graph's id further down, not the name of a fragment.
                    action(
                        R.id.eos_mob_customer__nav_action_fragment_profile_to_graph_change_password,
                        NavigateFromProfileToChangePasswordAction()
                    )
                    action(
                        R.id.eos_mob_customer__nav_action_fragment_profile_to_fragment_preferences,
                        NavigateFromProfileToPreferencesAction()
                    )
                }
            )

            // Personal data declares no actions, so nothing here leads onward from it.
            destination(
                FragmentNavigatorDestinationBuilder(
                    provider.getNavigator(FragmentNavigator::class.java),
                    R.id.eos_mob_customer__nav_fragment_personal_data,
                    PersonalDataFragment::class
                ).apply {
                    label = context.getText(R.string.eos_mob_customer__nav_label_personal_data)
                }
            )

            // The address list has a single action, and it leads to the same address edit
            // destination that profile reaches directly.
            destination(
                FragmentNavigatorDestinationBuilder(
                    provider.getNavigator(FragmentNavigator::class.java),
                    R.id.eos_mob_customer__nav_fragment_address_list,
                    AddressListFragment::class
                ).apply {
                    label = context.getText(R.string.eos_mob_customer__label_address_list)
                    action(
                        R.id.eos_mob_customer__nav_action_fragment_address_list_to_fragment_address_edit,
                        NavigateFromAddressListToAddressEditAction()
                    )
                }
            )

            // Among the destinations declared here, only address edit has an action toward country
            // selection.
            destination(
                FragmentNavigatorDestinationBuilder(
                    provider.getNavigator(FragmentNavigator::class.java),
                    R.id.eos_mob_customer__nav_fragment_address_edit,
                    AddressEditFragment::class
                ).apply {
                    label = context.getText(R.string.eos_mob_customer__label_address_edit)
                    action(
                        R.id.eos_mob_customer__nav_action_fragment_address_edit_to_fragment_country_selection,
                        NavigateFromAddressEditToCountrySelectionAction()
                    )
                }
            )

            // Country selection declares no actions of its own.
            destination(
                FragmentNavigatorDestinationBuilder(
                    provider.getNavigator(FragmentNavigator::class.java),
                    R.id.eos_mob_customer__nav_fragment_country_selection,
                    CountrySelectionFragment::class
                ).apply {
                    label = context.getText(R.string.eos_mob_customer__label_country_selection)
                }
            )

            // Change email has two exits: one to the single password reset destination declared at
            // the outer level, and one to its initiated screen.
            destination(
                FragmentNavigatorDestinationBuilder(
                    provider.getNavigator(FragmentNavigator::class.java),
                    R.id.eos_mob_customer__nav_fragment_change_email,
                    ChangeEmailFragment::class
                ).apply {
                    label = context.getText(R.string.eos_mob_customer__label_change_email)
                    action(
                        R.id.eos_mob_customer__nav_action_fragment_change_email_to_passwordreset,
                        NavigateFromChangeEmailToPasswordResetAction()
                    )
                    action(
                        R.id.eos_mob_customer__nav_action_fragment_change_email_to_fragment_change_email_initiated,
                        NavigateFromChangeEmailToChangeEmailInitiatedAction()
                    )
                }
            )

            // The initiated screen reuses the change email label string, so the title stays the
            // same across both steps.
            destination(
                FragmentNavigatorDestinationBuilder(
                    provider.getNavigator(FragmentNavigator::class.java),
                    R.id.eos_mob_customer__nav_fragment_change_email_initiated,
                    ChangeEmailInitiatedFragment::class
                ).apply {
                    label = context.getText(R.string.eos_mob_customer__label_change_email)
                }
            )

            // Nested graph for changing the password
            destination(
                NestedNavGraphBuilder(
                    provider,
                    R.id.eos_mob_customer__nav_graph_change_password,
                    R.id.eos_mob_customer__nav_fragment_change_password
                ).apply {
                    // The id given here must equal the third argument passed to
                    // NestedNavGraphBuilder above. Renaming one without the other splits them
                    // apart.
                    destination(
                        FragmentNavigatorDestinationBuilder(
                            provider.getNavigator(FragmentNavigator::class.java),
                            R.id.eos_mob_customer__nav_fragment_change_password,
                            ChangePasswordFragment::class
                        ).apply {
                            label = context.getText(R.string.eos_mob_customer__label_change_password)
                            // The argument 0 is passed as given to both change-password actions,
                            // as it is to the delete-profile action further down.
                            action(
                                R.id.eos_mob_customer__nav_action_fragment_change_password_to_fragment_change_password_initiated,
                                NavigateFromChangePasswordToInitiatedAction(0)
                            )
                            action(
                                R.id.eos_mob_customer__nav_action_fragment_change_password_to_passwordreset,
                                NavigateFromChangePasswordToPasswordResetAction(0)
                            )
                        }
                    )
                    // Within the nested graph, this is the second destination and has no actions.
                    destination(
                        FragmentNavigatorDestinationBuilder(
                            provider.getNavigator(FragmentNavigator::class.java),
                            R.id.eos_mob_customer__nav_fragment_change_password_initiated,
                            ChangePasswordInitiatedFragment::class
                        ).apply {
                            // This reuses the change password label, matching the first screen of
                            // the nested graph.
                            label = context.getText(R.string.eos_mob_customer__label_change_password)
                        }
                    )
                }
            )

            // Only one passwordreset destination exists, at the outer level outside the nested
            // change-password graph. Both the change-email action and the action inside that graph
            // have ids ending in passwordreset.
            destination(
                FragmentNavigatorDestinationBuilder(
                    provider.getNavigator(FragmentNavigator::class.java),
                    R.id.eos_mob_customer__nav_fragment_passwordreset,
                    PasswordResetFragment::class
                ).apply {
                    // The unchecked cast is enforced at runtime only as far as erasure allows. An
                    // object that is not a one-argument function fails here with
                    // ClassCastException, while a mismatch in its receiver type would only show up
                    // when the action block runs.
                    label = context.getText(R.string.eos_mob_customer__label_passwordreset)
                    // Its variant 0 sets the action up and returns Unit.
                    @Suppress("UNCHECKED_CAST")
                    action(
                        R.id.eos_mob_customer__nav_action_fragment_passwordreset_to_passwordreset_success,
                        ExternalLinkActionFunction(0) as NavActionBuilder.() -> Unit
                    )
                }
            )

            // The success screen shares the password reset label and declares no actions.
            destination(
                FragmentNavigatorDestinationBuilder(
                    provider.getNavigator(FragmentNavigator::class.java),
                    R.id.eos_mob_customer__nav_fragment_passwordreset_success,
                    PasswordResetSuccessFragment::class
                ).apply {
                    label = context.getText(R.string.eos_mob_customer__label_passwordreset)
                }
            )

            // Delete profile is reached from profile, and its one action leads to the success
            // destination declared next.
            destination(
                FragmentNavigatorDestinationBuilder(
                    provider.getNavigator(FragmentNavigator::class.java),
                    R.id.eos_mob_customer__nav_fragment_delete_profile,
                    DeleteProfileFragment::class
                ).apply {
                    label = context.getText(R.string.eos_mob_customer__label_delete_profile)
                    // This passes 0 in the same way as the change-password actions above.
                    action(
                        R.id.eos_mob_customer__nav_action_fragment_delete_profile_to_fragment_delete_profile_success,
                        NavigateFromDeleteProfileToSuccessAction(0)
                    )
                }
            )

            // The success screen reuses the delete profile label and has no outgoing actions.
            destination(
                FragmentNavigatorDestinationBuilder(
                    provider.getNavigator(FragmentNavigator::class.java),
                    R.id.eos_mob_customer__nav_fragment_delete_profile_success,
                    DeleteProfileSuccessFragment::class
                ).apply {
                    label = context.getText(R.string.eos_mob_customer__label_delete_profile)
                }
            )

            // The service list is reached through the account destination's second action, not
            // from profile.
            destination(
                FragmentNavigatorDestinationBuilder(
                    provider.getNavigator(FragmentNavigator::class.java),
                    R.id.eos_mob_customer__nav_fragment_service_list,
                    ServiceListFragment::class
                ).apply {
                    label = context.getText(R.string.eos_mob_customer__label_service_list)
                }
            )

            // Preferences closes the list and, like the other leaf screens, declares no actions.
            // Profile's last action reaches it.
            destination(
                FragmentNavigatorDestinationBuilder(
                    provider.getNavigator(FragmentNavigator::class.java),
                    R.id.eos_mob_customer__nav_fragment_preferences,
                    PreferencesFragment::class
                ).apply {
                    label = context.getText(R.string.eos_mob_customer__label_preferences)
                }
            )
        }

    }
}
