/*
 * Edits a favourite location in Compose. create packs the location candidate and the quick access
 * flag into the arguments, and the view model's factory builds the view model from them. Content
 * renders the view model's observed state and sends edits back through setAlias, setQuickAccess
 * and saveFavorite. The view model's one-off events drive the fragment: an alias event sets the
 * message shown in the error colour, and a favourite event refreshes the quick access shortcuts
 * and goes back.
 */
package talnolor

import android.os.Bundle
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.putSmartLocationCandidate
import de.talnolor.utils.Text as ShownText
import de.talnolor.utils.livedata.observeEvent
import kotlinx.coroutines.launch

/**
 * The favourite editor (arguments originalLocation and quickAccess of [FavoriteLocationViewModel]):
 * alias, quick access flag; saving stores the favourite and goes back, a refusal is shown.
 */
class FavoriteLocationScreen : ComposeFragment() {

    /**
     * The factory gets the arguments, so they must be set, as create does, before the view model
     * is first accessed.
     */
    val viewModel: FavoriteLocationViewModel by viewModels {
        FavoriteLocationViewModel.FavoriteLocationViewModelFactory(arguments)
    }

    /**
     * Held as Compose state, so setting it recomposes Content. It is a plain field and is lost
     * when the fragment is recreated.
     */
    private val message = mutableStateOf<ShownText?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.haf_favorite_edit)
        // These observers are registered in onCreate, so they follow the fragment's lifecycle
        // rather than a view's.
        viewModel.aliasEventsOut.observeEvent(this) { message.value = it }
        viewModel.favoriteEventsOut.observeEvent(this) {
            // The take-me-there launcher shortcuts follow the quick access favourites.
            val context = requireContext().applicationContext
            // The activity's scope lets the update keep running after goBack pops this fragment. A
            // fragment scope could be cancelled with it.
            requireActivity().lifecycleScope.launch { FullHistoryUpdater(context).trackQuickAccessLocations() }
            LifecycleScopes.getNavigation(this).goBack()
        }
    }

    @Composable
    override fun Content(topPadding: Dp, bottomPadding: Dp) {
        // Before a candidate arrives, the alias field is empty and the switch is off.
        val candidate = observeState(viewModel.locationCandidate, currentComposer).value
        Column(Modifier.fillMaxSize().padding(16.dp)) {
            Text(observeState(viewModel.displayName, currentComposer).value.orEmpty(), style = MaterialTheme.typography.titleLarge)
            observeState(viewModel.displayDetail, currentComposer).value?.let { Text(it) }
            OutlinedTextField(
                value = candidate?.alias.orEmpty(),
                onValueChange = { viewModel.setAlias(it) },
                label = { Text(stringResource(R.string.haf_favorite_alias)) },
            )
            Row(Modifier.padding(vertical = 8.dp)) {
                Text(stringResource(R.string.haf_favorite_quick_access), Modifier.weight(1f))
                // The == true check treats a missing candidate as not quick access.
                Switch(checked = candidate?.isQuickAccess == true, onCheckedChange = { viewModel.setQuickAccess(it) })
            }
            message.value?.let { Text(it.get(LocalContext.current), color = MaterialTheme.colorScheme.error) }
            // Saving is enabled only when favoriteEnabled is true; a null value disables the
            // button.
            Button(onClick = { viewModel.saveFavorite() }, enabled = observeState(viewModel.favoriteEnabled, currentComposer).value == true) {
                Text(stringResource(R.string.haf_favorite_save))
            }
        }
    }

    companion object {
        /** The editor for [location]; with [quickAccess] it is saved for quick access. */
        fun create(location: SmartLocationCandidate, quickAccess: Boolean) = FavoriteLocationScreen().apply {
            // These keys are the arguments the view model's factory reads.
            // putSmartLocationCandidate returns the bundle, so the flag is added to the same
            // bundle.
            arguments = Bundle()
                .putSmartLocationCandidate("FavoriteLocationViewModel.originalLocation", location)
                .apply { putBoolean("FavoriteLocationViewModel.quickAccess", quickAccess) }
        }
    }
}
