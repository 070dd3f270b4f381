package talnolor

import android.os.Bundle
import androidx.navigation.NavController

/**
 * Navigates by [actionId] only while [currentDestinationId] is still shown, so a second tap
 * during the transition does not navigate twice.
 */
fun NavController.navigateSafely(actionId: Int, currentDestinationId: Int, args: Bundle?) {
    if (currentDestination?.id == currentDestinationId) navigate(actionId, args)
}

/** Arguments of the registration screen that follows the KVP selection. */
class NextScreenArguments {
    private val bundle = Bundle()

    fun setKvp(kvpOrgId: Int?) = apply { kvpOrgId?.let { bundle.putInt("kvpOrgId", it) } }

    fun setAllowRegistrationFlowProgression(allowed: Boolean) = apply { bundle.putBoolean("allowRegistrationFlowProgression", allowed) }

    fun build(): Bundle = bundle
}

fun NavController.nextScreenArgumentsBuilder() = NextScreenArguments()
