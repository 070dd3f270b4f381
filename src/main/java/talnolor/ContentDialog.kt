package talnolor

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** The colours a dialog or screen body is drawn in. */
data class ThemeSpec(val container: Color = Color.White, val content: Color = Color(0xFF2B2E38))

/** What a dialog says and the label of the button that closes it. */
data class DialogContent(val title: String?, val text: String, val dismissLabel: String = "OK")

/** A dialog with [content]'s title and text; its button and a tap outside call [onDismiss]. */
@Composable
fun ContentDialog(content: DialogContent, onDismiss: () -> Unit, modifier: Modifier, theme: ThemeSpec) {
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onDismiss) { Text(content.dismissLabel) } },
        modifier = modifier,
        title = content.title?.let { { Text(it) } },
        text = { Text(content.text) },
        containerColor = theme.container,
        titleContentColor = theme.content,
        textContentColor = theme.content,
    )
}

/** A screen's state: loading, or a title with an optional message. */
data class ScreenState(val title: String, val message: String? = null, val loading: Boolean = false)

/** The frame of a screen: a progress indicator while [state] is loading, else [content]. */
@Composable
fun ScreenContainer(state: ScreenState, modifier: Modifier, content: @Composable () -> Unit) {
    Box(modifier.fillMaxSize(), contentAlignment = if (state.loading) Alignment.Center else Alignment.TopStart) {
        if (state.loading) CircularProgressIndicator() else content()
    }
}

/** The body of a screen: its title and message in [theme]'s colours. */
@Composable
fun ScreenContent(theme: ThemeSpec, state: ScreenState) {
    Column(Modifier.padding(16.dp)) {
        Text(state.title, color = theme.content, style = nxtTypography().styles.label.large.strong.style)
        state.message?.let { Text(it, color = theme.content) }
    }
}
