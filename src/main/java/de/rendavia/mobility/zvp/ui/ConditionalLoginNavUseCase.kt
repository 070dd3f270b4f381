package de.rendavia.mobility.zvp.ui

import android.os.Bundle

/** Where to navigate, with which arguments. */
class LoginNavAction(val destinationId: Int, val args: Bundle?)

/**
 * Sends the user to a screen that needs a login through the conditional login screen, which
 * continues to [doneDestination] once the user is logged in (at once, when already).
 */
class ConditionalLoginNavUseCase {
    fun create(doneDestination: Int): LoginNavAction =
        LoginNavAction(R.id.eos_mob_zvp__nav_conditional_login, Bundle().apply { putInt("doneDestination", doneDestination) })
}
