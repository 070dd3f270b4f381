/*
 * Shows the location history as a scrolling list of names, each with a star. Tapping a name stores
 * the item in selectedItem, and the HistorySelectionListener registered in onCreate reacts to it.
 * Tapping the star pushes the favourite editor for that location. The list is read from
 * History.locationHistory.items and expects every item to hold a SmartLocation.
 */
package talnolor

import android.os.Bundle
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.MutableLiveData
import de.talnolor.android.R
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidateImpl

/**
 * The station history (stack "history"): a tapped station is opened ([HistorySelectionListener]);
 * its star opens the favourite editor ([FavoriteLocationScreen]).
 */
class HistoryFragment : ComposeFragment() {

    /** The item the user tapped last. */
    val selectedItem = MutableLiveData<HistoryItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.haf_nav_title_history)
        // The fragment is the lifecycle owner, so the listener is removed when the fragment is
        // destroyed.
        selectedItem.observe(this, HistorySelectionListener(this))
    }

    @Composable
    override fun Content(topPadding: Dp, bottomPadding: Dp) {
        val items = History.locationHistory.items
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            // An empty history shows only this text, and the loop below then draws nothing.
            if (items.isEmpty()) Text(stringResource(R.string.haf_history_empty))
            for (item in items) {
                // An unchecked cast: an item whose data is not a SmartLocation throws
                // ClassCastException here.
                val location = item.data as SmartLocation
                Row {
                    // Shows the alias when one is set, otherwise the location's own name. The
                    // weight lets the name fill the width the star leaves.
                    Text(
                        location.alias ?: location.location.name,
                        Modifier.weight(1f).clickable { selectedItem.value = item }.padding(vertical = 12.dp),
                        style = MaterialTheme.typography.titleMedium,
                    )
                    // the favourite editor
                    Text(
                        if (item.isFavorite) "★" else "☆",
                        Modifier.clickable {
                            // The editor gets a new candidate wrapping this location, and the
                            // screen is pushed with the same 7 that HistoryItemNavigator passes.
                            LifecycleScopes.getNavigation(this@HistoryFragment)
                                .pushScreen(FavoriteLocationScreen.create(SmartLocationCandidateImpl(location), false), 7)
                        }.padding(12.dp),
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
            }
        }
    }
}
