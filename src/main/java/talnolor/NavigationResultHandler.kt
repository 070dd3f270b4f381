/*
 * Routes a navigation result according to resultType. Type 0 expects a Bundle for a
 * ConditionalLoginFragment host: a RETRY recover action starts the login again, and any other
 * action cancels the view model's job. Any other type treats the result as an Event3 and navigates
 * with EventNavigator using the host's activity and a ScreenNavigation. Both branches use hard
 * casts, so a host or result of the wrong type throws ClassCastException.
 */
package talnolor

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlinx.coroutines.launch
import androidx.lifecycle.viewModelScope

internal class NavigationResultHandler(
    private val host: Fragment,
    private val resultType: Int,
) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        val fragment = host
        when (resultType) {
            0 -> {
                val bundle = result as Bundle
                val companion = ConditionalLoginFragment.Companion
                val recoverAction = companion.getRecoverAction(bundle)
                val retry = ConditionalLoginFragment.Companion.RecoverAction.RETRY
                val loginFragment = fragment as ConditionalLoginFragment
                if (recoverAction == retry) {
                    val viewModel = loginFragment.getViewModel()
                    // retryLogin is launched in the view model's scope because this callback is
                    // not a coroutine.
                    viewModel.viewModelScope.launch { viewModel.retryLogin() }
                } else {
                    loginFragment.getViewModel().getJob().cancel()
                }
            }

            else -> {
                val event = result as Event3
                val navigationHost = fragment as NavigationHost
                val activity = navigationHost.requireActivity()
                val navigation: ScreenNavigation = LifecycleScopes.provideTalnolorViewNavigation(navigationHost)
                EventNavigator.navigate(activity, navigation, event)
            }
        }
    }
}
