/*
 * Provides a composable that draws a floating action button for the current position, with a
 * string label and drawable icon, and forwards clicks to a remembered action built from the
 * context and the given callback.
 */
package talnolor

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import de.talnolor.android.R

internal class CurrentPositionButtonContent(
    private val onClick: (GeoPoint2) -> Unit,
) : @Composable
(WrapperScope) -> Unit {
    @Composable
    override fun invoke(scope: WrapperScope) {
        val context: Context = LocalContext.current
        val label = stringResource(R.string.nxt_connection_overview_button_current_position)
        val icon = painterResource(R.drawable.nxt_start_gps)
        // Keyed on onClick and context, so the action object is rebuilt only when either changes
        // and is kept across recompositions otherwise.
        val onClickAction = remember(onClick, context) { CurrentPositionClickAction(context, onClick) }
        TalnolorButton(
            onClick = onClickAction,
            text = label,
            type = ButtonType.FLOATING_ACTION_BUTTON,
            leadingIcon = icon,
        )
    }
}
