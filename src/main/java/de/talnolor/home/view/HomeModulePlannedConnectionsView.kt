package de.talnolor.home.view

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import de.talnolor.data.history.History
import de.talnolor.tracking.Webbug
import talnolor.Connection
import talnolor.Connection2
import talnolor.OfflineConnectionClickListener
import talnolor.ScreenNavigation

/**
 * The home's planned connections: the connections saved for offline use (the latest first), one
 * row each; a tapped one opens its details offline ([OfflineConnectionClickListener]).
 */
class HomeModulePlannedConnectionsView(val activity: FragmentActivity, val screenNavigation: ScreenNavigation) {

    /** A planned connection was tapped (tracked before its details open). */
    fun onConnectionClicked() = Webbug.trackEvent("home-plannedconnections-open")

    @Composable
    fun Content() {
        History.connectionHistory.offlineItems.forEach { ConnectionHolder((it.data as Connection2).connections.single()).Row() }
    }

    /** The row of [connection]: its departure, arrival and lines. */
    inner class ConnectionHolder(private val connection: Connection) {
        val outer get() = this@HomeModulePlannedConnectionsView

        @Composable
        fun Row() {
            val first = connection.secL.first()
            val last = connection.secL.last()
            val view = LocalView.current
            val listener = OfflineConnectionClickListener(this, connection)
            Text("${time(first.depTime)} ${first.dep} → ${time(last.arrTime)} ${last.arr} · " + connection.secL.joinToString(", ") { it.jny },
                Modifier.clickable { listener.onClick(view) }.padding(vertical = 8.dp))
        }

        private fun time(hhmmss: String) = hhmmss.takeLast(6).let { it.substring(0, 2) + ":" + it.substring(2, 4) }
    }
}
