/*
 * Forwards all four arguments unchanged to ContentDialog and returns whatever it returns.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
fun ComposeContentLambda4(
    content: DialogContent,
    onDismiss: () -> Unit,
    modifier: Modifier,
    theme: ThemeSpec
) = ContentDialog(content, onDismiss, modifier, theme)
