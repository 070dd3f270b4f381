/*
 * Opens the details screen for an offline planned connection when its row is clicked, after
 * notifying the fragment host.
 */
package talnolor

import android.os.Bundle
import android.view.View
import de.talnolor.app.menu.navigationactions.Home
import de.talnolor.home.view.HomeModulePlannedConnectionsView

class OfflineConnectionClickListener(
    val owner: HomeModulePlannedConnectionsView.ConnectionHolder,
    val connection: Connection
) : View.OnClickListener {
    override fun onClick(view: View) {
        val fragmentHost = owner.outer
        fragmentHost.onConnectionClicked()
        val context = fragmentHost.activity
        val args = Bundle().apply {
            putSerializable(context, "de.talnolor.arguments.details.connection", connection)
            // Marks the arguments as being for an offline connection.
            putBoolean("de.talnolor.arguments.details.forOfflineconnection", true)
        }
        fragmentHost.screenNavigation.showScreen(ConnectionDetailsFragment().apply { arguments = args }, Home, 7)
    }
}
