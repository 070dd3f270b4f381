package talnolor

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** What a slot row says: its text, muted when the slot is inactive. */
data class SlotState(val text: String, val muted: Boolean = false)

/** The icon of a slot followed by the text of its state. */
@Composable
fun SlotText(icon: Icon, state: SlotState) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Icon(Modifier, icon, null, IconSize.XS)
        Text(
            state.text,
            Modifier.padding(start = 8.dp),
            color = if (state.muted) nxtColors().content.muted else nxtColors().content.primary
        )
    }
}
