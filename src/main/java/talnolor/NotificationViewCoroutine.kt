/*
 * When the view model holds a notification, runs screen navigation for it on the main dispatcher
 * with the fragment's activity and navigation. Otherwise it does nothing. requireActivity throws
 * if the fragment is not attached.
 */
package talnolor

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import talnolor.LifecycleScopes.provideTalnolorViewNavigation

internal class NotificationViewCoroutine(
    private val viewModel: TicketWebOverviewViewModel,
    private val fragment: TicketWebOverviewScreen
) {
    suspend fun invokeSuspend() {
        val notification = viewModel.notification
        if (notification != null) {
            val activity = fragment.requireActivity()
            val navigation = provideTalnolorViewNavigation(fragment)
            withContext(Dispatchers.Main) {
                ScreenNavigation.run(notification, activity, navigation)
            }
        }
    }
}
