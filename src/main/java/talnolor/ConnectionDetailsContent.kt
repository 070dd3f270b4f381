/*
 * Renders the connection details body as composable column content: each call formats the
 * localized destination text and passes it, with the styles, padding and content list read from
 * the state, to a single Text call.
 */
package talnolor

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import de.talnolor.android.R

class ConnectionDetailsContent(
    private val state: ConnectionDetailsState
) : Function3<ColumnScope, Any?, Int, Unit> {
    @Composable
    override fun invoke(columnScope: ColumnScope, composer: Any?, changed: Int) {
        // The destination value is the single format argument of the string resource.
        val destinationText = stringResource(R.string.nxt_connection_details_text_to_destination, state.destination.value)
        
        Text(
            title = destinationText,
            titleStyle = state.titleStyle.value,
            subtitleStyle = state.subtitleStyle.value,
            padding = TextStyle(
                state.spacing(),
                state.spacing()
            ),
            contentList = state.contentList.value
        )
    }
}
