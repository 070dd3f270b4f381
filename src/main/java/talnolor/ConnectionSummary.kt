/*
 * Lays out a connection's start and destination fields above caller-supplied content in a
 * top-aligned column, spaced by the theme's spacing value; the preview shows it with a toast on
 * click.
 */
package talnolor

import android.widget.Toast
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.tooling.preview.Preview

@Composable
fun ConnectionSummary(
    modifier: Modifier = Modifier,
    startText: String,
    destinationText: String,
    title: String? = null,
    contentDescription: String? = null,
    isEnabled: Boolean,
    onClick: (() -> Unit)? = null,
    contentSlot: @Composable () -> Unit,
) {
    // spacing is resolved from the theme config through the with receiver, so every child in the
    // column gets the same gap.
    with(LocalAppTheme.current.config) {
        Column(modifier,
            verticalArrangement = Arrangement.spacedBy(spacing, Alignment.Top),
            horizontalAlignment = Alignment.Start
        ) {

            ConnectionStopFields(
                startText = startText,
                destinationText = destinationText,
                title = title,
                contentDescription = contentDescription,
                isEnabled = isEnabled,
                onClick = onClick
            )

            // Caller content is always drawn below the stop fields.
            contentSlot()
        }
    }
}

@Preview
@Composable
fun ConnectionSummaryPreview() {
    // The context is read during composition because the click lambda runs later, outside
    // composition.
    val context = LocalContext.current
    ConnectionSummary(
        startText = "start",
        destinationText = "destination",
        contentDescription = "ConnectionSummary contentDescription",
        isEnabled = true,
        onClick = { Toast.makeText(context, "onClick", Toast.LENGTH_SHORT).show() },
        contentSlot = ContentSlotDefaults.defaultSlot
    )
}
