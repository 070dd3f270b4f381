package talnolor

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp

/** What a content item or panel shows: a title, an optional text, or progress while loading. */
data class ContentState(val title: String, val text: String? = null, val loading: Boolean = false)

/** Whether an item shows its text under the title. */
data class ContentConfig(val showText: Boolean = true)

/** The text styles of a content item's title and text. */
data class ContentStyle(val title: TextStyle = TextStyle.Default, val text: TextStyle = TextStyle.Default)

/** The colours of a content panel. */
data class ContentColors(val container: Color, val content: Color)

/** The padding inside a content panel. */
data class ContentPadding(val values: PaddingValues = PaddingValues(16.dp))

@Composable
private fun ContentTexts(state: ContentState, style: ContentStyle, showText: Boolean, color: Color = Color.Unspecified) {
    Column {
        Text(state.title, color = color, style = style.title)
        if (showText) state.text?.let { Text(it, color = color, style = style.text) }
    }
}

object ContentItems {
    /** An item showing [state]; a tap calls [onClick]. */
    @Composable
    fun Item(state: ContentState, onClick: () -> Unit, modifier: Modifier, config: ContentConfig, style: ContentStyle) {
        Row(modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            if (state.loading) CircularProgressIndicator(Modifier.padding(end = 8.dp))
            ContentTexts(state, style, config.showText)
        }
    }

    /** Composer form of [Item]. */
    fun show(state: ContentState, onClick: () -> Unit, modifier: Modifier, config: ContentConfig, style: ContentStyle, composer: Composer, changed: Int) =
        runComposable(composer) { Item(state, onClick, modifier, config, style) }
}

object ContentLayout {
    /**
     * A panel shown while [visible]: [state]'s texts with a close button that calls [onDismiss]
     * (while [enabled]), and [content] under them while [expanded].
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun Panel(
        state: ContentState,
        visible: Boolean,
        onDismiss: () -> Unit,
        style: ContentStyle,
        modifier: Modifier,
        enabled: Boolean,
        content: (Composer, Int) -> Unit,
        expanded: Boolean,
        colors: ContentColors,
        padding: ContentPadding,
    ) {
        AnimatedVisibility(visible, modifier) {
            Column(Modifier.fillMaxWidth().background(colors.container).padding(padding.values)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) { ContentTexts(state, style, true, colors.content) }
                    IconButton(onDismiss, enabled = enabled) { Text("✕", color = colors.content) }
                }
                if (expanded) (content as @Composable () -> Unit)()
            }
        }
    }

    /** Composer form of [Panel]. */
    fun render(
        state: ContentState,
        visible: Boolean,
        onDismiss: () -> Unit,
        style: ContentStyle,
        modifier: Modifier,
        enabled: Boolean,
        content: (Composer, Int) -> Unit,
        expanded: Boolean,
        colors: ContentColors,
        padding: ContentPadding,
        composer: Composer,
        changed: Int,
    ) = runComposable(composer) { Panel(state, visible, onDismiss, style, modifier, enabled, content, expanded, colors, padding) }
}
