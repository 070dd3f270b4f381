/*
 * Handles one change by kind: kind 0 opens the dashboard screen from its host fragment, and any
 * other kind shows the value as a toast.
 */
package talnolor

import de.talnolor.utils.UiUtils

class ChangeObserver(
    val host: ObserverHost,
    val kind: Int
) : ChangeObserver2 {
    override fun onChanged(t: Any) {
        // Host and value are cast unchecked, so a kind paired with the wrong host type throws
        // ClassCastException.
        when (kind) {
            0 -> {
                host as DashboardLinkFragment
                val navigation = provideTalnolorViewNavigation(host)
                ScreenLauncher.open(
                    host.requireActivity(),
                    navigation,
                    "nxt_dashboard",
                    7
                )
            }

            else -> {
                val text = t as String
                host as ResultFragmentFactory
                UiUtils.showToast(host.context, text)
            }
        }
    }
}
