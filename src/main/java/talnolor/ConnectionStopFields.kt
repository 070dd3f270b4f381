package talnolor

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics

/**
 * The start and destination of a connection, one under the other, under its [title] where there
 * is one; a tap runs [onClick] while [isEnabled].
 */
@Composable
fun ConnectionStopFields(
    startText: String,
    destinationText: String,
    title: String?,
    contentDescription: String?,
    isEnabled: Boolean,
    onClick: (() -> Unit)?,
) {
    var modifier: Modifier = Modifier
    if (contentDescription != null) modifier = modifier.semantics(mergeDescendants = true) { this.contentDescription = contentDescription }
    if (onClick != null) modifier = modifier.clickable(enabled = isEnabled, onClick = onClick)
    Column(modifier) {
        title?.let { Text(it, style = MaterialTheme.typography.titleSmall) }
        Text(startText, style = MaterialTheme.typography.bodyLarge)
        Text(destinationText, style = MaterialTheme.typography.bodyLarge)
    }
}

/** What a composed block shows in its slot when the caller gives nothing of its own: nothing. */
object ContentSlotDefaults {
    val defaultSlot: @Composable () -> Unit = {}
}
