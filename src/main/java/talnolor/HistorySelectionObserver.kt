package talnolor

import de.talnolor.data.history.HistoryItem

class HistorySelectionObserver(val navigationHolder: HistoryScreen) :
    ChangeObserver2<HistoryItem> {
    /**
     * Each selection change opens the item through the screen's view navigation.
     */
    override fun onChanged(selectedConnection: HistoryItem) {
        HistoryNavigator.showHistoryItem(
                ViewNavigationProvider.provideTalnolorViewNavigation(navigationHolder),
        selectedConnection)
    }
}
