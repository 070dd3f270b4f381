/*
 * These classes are functions that each fill in a NavActionBuilder for one edge of the customer
 * graph: they set the destination and, for a few, nav options. Changing an id here changes where
 * that action lands. Actions with popUpTo and inclusive true remove the named destination and
 * everything above it before navigating, so Back skips the finished form. The other actions push
 * onto the current stack, so Back returns to the screen they came from.
 */
package talnolor

import androidx.navigation.NavActionBuilder
import de.rendavia.mobility.customer.ui.R

// The customer nav graph's actions (CustomerNavGraphContributor). The ones built with an int take
// the variant the graph asks for; 0 is the only one it uses.

class NavigateFromAccountToProfileAction : (NavActionBuilder) -> Unit {
    override fun invoke(action: NavActionBuilder) {
        // The profile is pushed over the account overview, so Back returns there.
        action.destinationId = R.id.eos_mob_customer__nav_fragment_profile
    }
}

class NavigateFromProfileToPersonalDataAction : (NavActionBuilder) -> Unit {
    override fun invoke(action: NavActionBuilder) {
        action.destinationId = R.id.eos_mob_customer__nav_fragment_personal_data
    }
}

class NavigateFromProfileToAddressEditAction : (NavActionBuilder) -> Unit {
    override fun invoke(action: NavActionBuilder) {
        // Same destination as NavigateFromAddressListToAddressEditAction; only the starting screen
        // differs.
        action.destinationId = R.id.eos_mob_customer__nav_fragment_address_edit
    }
}

class NavigateFromProfileToDeleteProfileAction : (NavActionBuilder) -> Unit {
    override fun invoke(action: NavActionBuilder) {
        action.destinationId = R.id.eos_mob_customer__nav_fragment_delete_profile
    }
}

class NavigateFromProfileToChangeEmailAction : (NavActionBuilder) -> Unit {
    override fun invoke(action: NavActionBuilder) {
        action.destinationId = R.id.eos_mob_customer__nav_fragment_change_email
    }
}

/** Enters the nested change-password graph at its start, the change-password form. */
class NavigateFromProfileToChangePasswordAction : (NavActionBuilder) -> Unit {
    override fun invoke(action: NavActionBuilder) {
        action.destinationId = R.id.eos_mob_customer__nav_graph_change_password
    }
}

class NavigateFromProfileToPreferencesAction : (NavActionBuilder) -> Unit {
    override fun invoke(action: NavActionBuilder) {
        action.destinationId = R.id.eos_mob_customer__nav_fragment_preferences
    }
}

class NavigateFromAddressListToAddressEditAction : (NavActionBuilder) -> Unit {
    override fun invoke(action: NavActionBuilder) {
        action.destinationId = R.id.eos_mob_customer__nav_fragment_address_edit
    }
}

class NavigateFromAddressEditToCountrySelectionAction : (NavActionBuilder) -> Unit {
    override fun invoke(action: NavActionBuilder) {
        action.destinationId = R.id.eos_mob_customer__nav_fragment_country_selection
    }
}

class NavigateFromChangeEmailToPasswordResetAction : (NavActionBuilder) -> Unit {
    override fun invoke(action: NavActionBuilder) {
        // No options are set, so Back from the reset returns to the change-e-mail form.
        action.destinationId = R.id.eos_mob_customer__nav_fragment_passwordreset
    }
}

/** The sent confirmation replaces the form: back leaves the flow. */
class NavigateFromChangeEmailToChangeEmailInitiatedAction : (NavActionBuilder) -> Unit {
    override fun invoke(action: NavActionBuilder) {
        action.destinationId = R.id.eos_mob_customer__nav_fragment_change_email_initiated
        // For example, a stack of profile and change e-mail becomes profile and initiated, and
        // Back then lands on the profile.
        action.navOptions { popUpTo(R.id.eos_mob_customer__nav_fragment_change_email) { inclusive = true } }
    }
}

/** The requested change replaces the form: back leaves the flow. */
class NavigateFromChangePasswordToInitiatedAction(private val variant: Int) : (NavActionBuilder) -> Unit {
    override fun invoke(action: NavActionBuilder) {
        action.destinationId = R.id.eos_mob_customer__nav_fragment_change_password_initiated
        // For example, a stack of change password becomes change password initiated, so Back
        // cannot reach the submitted form.
        action.navOptions { popUpTo(R.id.eos_mob_customer__nav_fragment_change_password) { inclusive = true } }
    }
}

class NavigateFromChangePasswordToPasswordResetAction(private val variant: Int) : (NavActionBuilder) -> Unit {
    override fun invoke(action: NavActionBuilder) {
        // No pop here, unlike the initiated action, so Back returns to the change-password form.
        action.destinationId = R.id.eos_mob_customer__nav_fragment_passwordreset
    }
}

/** The deleted account cannot go back into its profile. */
class NavigateFromDeleteProfileToSuccessAction(private val variant: Int) : (NavActionBuilder) -> Unit {
    override fun invoke(action: NavActionBuilder) {
        action.destinationId = R.id.eos_mob_customer__nav_fragment_delete_profile_success
        // The inclusive pop of the profile also drops the delete form above it, so the success
        // screen sits on whatever was below the profile.
        action.navOptions { popUpTo(R.id.eos_mob_customer__nav_fragment_profile) { inclusive = true } }
    }
}

/** The nav builder under the name ExternalLinkActionFunction uses. */
typealias NavigationActionBuilder = NavActionBuilder

/**
 * This only forwards to navOptions; the lambda configures the options that the builder applies
 * when the action navigates.
 */
fun NavActionBuilder.options(options: (androidx.navigation.NavOptionsBuilder) -> Unit) = navOptions(options)

/** The reset's success screen replaces its form. */
class PasswordResetSuccessOptions : (androidx.navigation.NavOptionsBuilder) -> Unit {
    override fun invoke(builder: androidx.navigation.NavOptionsBuilder) {
        // With inclusive true, the reset form itself leaves the back stack, together with anything
        // above it.
        builder.popUpTo(R.id.eos_mob_customer__nav_fragment_passwordreset) { inclusive = true }
    }
}
