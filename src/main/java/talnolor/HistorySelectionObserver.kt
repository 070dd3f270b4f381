/*
 * When the observed selection changes, shows the given history item using navigation provided for
 * the holding fragment.
 */
package talnolor

import de.talnolor.data.history.HistoryItem

class HistorySelectionObserver(val navigationHolder: HistoryFragment) :
    ChangeObserver2<HistoryItem> {
    override fun onChanged(selectedConnection: HistoryItem) {
        HistoryItemNavigator.showHistoryItem(
                LifecycleScopes.provideTalnolorViewNavigation(navigationHolder),
        selectedConnection)
    }
}
