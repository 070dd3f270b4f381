package talnolor

import android.os.Bundle
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation

/**
 * Reopens a tapped history item: a stored location opens its board's info tab, a saved connection
 * its details (offline when it is kept for offline use).
 */
object HistoryItemNavigator {
    fun showHistoryItem(navigation: ScreenNavigation, item: HistoryItem) {
        HistoryUsage.register(item)
        when (val data = item.data) {
            is SmartLocation ->
                navigation.showScreen(StationTableFactory.createScreen(TabArguments(null, TabType.INFO), data.location, null), 7)
            is Connection2 -> {
                val details = ConnectionDetailsFragment()
                details.arguments = Bundle().apply {
                    putSerializable(navigation.currentScreen.requireContext(), "de.talnolor.arguments.details.connection", data.connections.single())
                    putBoolean("de.talnolor.arguments.details.forOfflineconnection", item in History.connectionHistory.offlineItems)
                }
                navigation.pushScreen(details, 7)
            }
        }
    }
}
