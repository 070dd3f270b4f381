package talnolor

import android.os.Bundle
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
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

/** The station history (stack "history"): a tapped station is opened ([HistorySelectionListener]). */
class HistoryFragment : ComposeFragment() {

    /** The item the user tapped last. */
    val selectedItem = MutableLiveData<HistoryItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.haf_nav_title_history)
        selectedItem.observe(this, HistorySelectionListener(this))
    }

    @Composable
    override fun Content(topPadding: Dp, bottomPadding: Dp) {
        val items = History.locationHistory.items
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            if (items.isEmpty()) Text(stringResource(R.string.haf_history_empty))
            for (item in items) {
                Text(
                    (item.data as SmartLocation).location.name,
                    Modifier.fillMaxWidth().clickable { selectedItem.value = item }.padding(vertical = 12.dp),
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        }
    }
}
