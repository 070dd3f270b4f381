/*
 * A message item is drawn as one row: an optional icon, a column that takes the remaining width,
 * and an optional chevron. The column holds the bold header, the text and one text button per
 * configured button. Two separate click targets are kept. The whole row reacts to
 * messageboxClickHandler, and the chevron reacts only to clickHandler.
 */
package talnolor

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import de.talnolor.android.R

/**
 * One message in a message box: icon, header (bold), text and buttons, and a chevron at the end.
 * A short message shows its text in one line. messageboxClickHandler makes the whole box tappable,
 * clickHandler the chevron.
 */
class MessageItemConfig(
    val messageType: Severity,
    val header: String?,
    val messageText: String,
    val icon: Icon?,
    val chevronIcon: Icon? = null,
    val messageBoxButtons: List<MessageboxButtonConfig>,
    val isShortMessage: Boolean = false,
    val messageboxClickHandler: (() -> Unit)? = null,
    val clickHandler: (() -> Unit)? = null,
)

/** Draws a message item; its icon is announced by the message's severity. */
@Composable
fun MessageItem(config: MessageItemConfig) {
    /**
     * Without messageboxClickHandler the plain Modifier is used, so the row gets no click
     * semantics.
     */
    val boxModifier = config.messageboxClickHandler?.let { Modifier.clickable(onClick = it) } ?: Modifier
    Row(boxModifier.fillMaxWidth().padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
        config.icon?.let {
            // The description is taken from the severity: for example, Severity.WARNING is
            // announced with the warning accessibility string.
            Image(it, stringResource(config.messageType.descriptionRes()), Modifier.size(24.dp))
            Spacer(Modifier.width(12.dp))
        }
        // weight(1f) gives the text column all width left over by the icon and the chevron, which
        // keeps the chevron at the row's end.
        Column(Modifier.weight(1f)) {
            config.header?.let { Text(it, fontWeight = FontWeight.Bold) }
            // An empty text is skipped, so no blank line shows under the header.
            if (config.messageText.isNotEmpty()) {
                // A short message is cut to one line and ends in an ellipsis; otherwise
                // Int.MAX_VALUE lets the text wrap freely.
                Text(
                    config.messageText,
                    maxLines = if (config.isShortMessage) 1 else Int.MAX_VALUE,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            config.messageBoxButtons.forEach { button ->
                TextButton(onClick = button.onClick) {
                    button.icon?.let {
                        // The button icon has no content description; the button's label is what
                        // is announced.
                        Image(it, null, Modifier.size(18.dp))
                        Spacer(Modifier.width(8.dp))
                    }
                    // A null label is shown as empty text.
                    Text(button.labelText.orEmpty())
                }
            }
        }
        config.chevronIcon?.let {
            // The chevron is tappable only when clickHandler is set.
            val chevronModifier = config.clickHandler?.let { Modifier.clickable(onClick = it) } ?: Modifier
            Image(it, null, chevronModifier.size(24.dp))
        }
    }
}

/**
 * Maps each severity to the accessibility string of the message icon.
 */
@StringRes
private fun Severity.descriptionRes(): Int = when (this) {
    Severity.ERROR -> R.string.nxt_a11y_message_severity_error
    Severity.INFO -> R.string.nxt_a11y_message_severity_info
    Severity.ATTRIBUTE -> R.string.nxt_a11y_message_severity_attribute
    Severity.SUCCESS -> R.string.nxt_a11y_message_severity_success
    Severity.WARNING -> R.string.nxt_a11y_message_severity_warning
}
