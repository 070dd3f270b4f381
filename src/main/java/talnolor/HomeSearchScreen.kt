package talnolor

import android.os.Bundle
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.fragment.app.viewModels
import de.talnolor.android.R

/** The first screen of the Home tab: the search form (SearchScreen) over the HCI location search. */
class HomeSearchScreen : ComposeFragment() {

    val viewModel: SearchViewModelBase by viewModels {
        SearchViewModelBase.Factory(requireActivity().application, HciLocationRepository(HciConfigurationProvider.getConfiguration(requireContext())))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.haf_nav_title_home)
    }

    @Composable
    override fun Content(topPadding: Dp, bottomPadding: Dp) {
        Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp)) {
            val scope = remember(this) { object : BodyScope, ColumnScope by this {} }
            SearchScreen(viewModel).invoke(scope, currentComposer, 0)
        }
    }
}
