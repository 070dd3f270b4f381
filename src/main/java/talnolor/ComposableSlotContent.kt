/*
 * Renders a full-width, vertically centred row: an indent spacer, then SlotText for the icon and
 * state fixed at construction.
 */
package talnolor

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

class ComposableSlotContent(
    private val icon: Icon,
    private val state: SlotState
) : @Composable (String) -> Unit {

    @Composable
    override fun invoke(p1: String) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The indent width comes from LocalAppTheme, so it follows whichever theme is provided
            // around this call.
            Spacer(modifier = Modifier.width(LocalAppTheme.current.dimensions.slot.indent))
            SlotText(icon = icon, state = state)
        }
    }
}
