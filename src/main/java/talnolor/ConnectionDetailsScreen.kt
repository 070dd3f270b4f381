package talnolor

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.Dp
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import de.talnolor.android.R
import de.talnolor.map.screen.ComposeFlyout
import kotlinx.serialization.json.Json

/**
 * The details of a connection (argument [ARG_CONNECTION]), opened from the connection results: its
 * flyout, [ConnectionDetailsFlyout], over the view model [presenter]; closing the flyout closes the screen.
 */
class ConnectionDetailsScreen : ComposeFragment() {

    val presenter: ConnectionDetailsViewModel by viewModels()

    private val flyout = ComposeFlyout { dismiss() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.nxt_connection_details_title)
        if (presenter.connection.value == null) {
            presenter.show(Json.decodeFromString(Connection.serializer(), requireArguments().getString(ARG_CONNECTION)!!))
        }
    }

    @Composable
    override fun Content(topPadding: Dp, bottomPadding: Dp) {
        val content = remember { ConnectionDetailsFlyout(presenter, LifecycleScopes.getNavigation(this), flyout) }
        flyout.Content { scope -> content(scope) }
    }

    companion object {
        const val ARG_CONNECTION = "de.talnolor.arguments.details.connection"

        /** The details screen of [connection]. */
        fun create(connection: Connection) = ConnectionDetailsScreen().apply {
            arguments = bundleOf(ARG_CONNECTION to Json.encodeToString(Connection.serializer(), connection))
        }
    }
}
