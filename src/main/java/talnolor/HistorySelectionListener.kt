/*
 * When a history entry is picked, records its use and opens a station table screen on the info tab
 * for the entry's location.
 */
package talnolor

import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation

class HistorySelectionListener(
    private val fragment: HistoryFragment
) : ChangeObserver2<HistoryItem> {

    override fun onChanged(selectedItem: HistoryItem) {
        HistoryUsage.register(selectedItem)

        // Throws ClassCastException if the entry's data is not a SmartLocation.
        val location = (selectedItem.data as SmartLocation).location

        val screenNavigation: ScreenNavigation = LifecycleScopes.provideTalnolorViewNavigation(fragment)

        screenNavigation.showScreen(StationTableFactory.createScreen(TabArguments(null, TabType.INFO), location,
            null), 7)
    }
}
