/*
 * Draws one horizontal Compose row whose colours arrive as packed Long values and whose middle
 * part is a list of index items built from a count. Content builds the items, provides the content
 * colour to descendants, and lays out the icon, the items and the trailing content in that order.
 * render runs Content for callers that pass a Composer.
 */
package talnolor

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/** One item of a content row: its place in the row. */
data class ContentItem(val index: Int)

object ContentRow {
    /**
     * A row on [backgroundColor] with its content in [contentColor], [spacing] dp apart: the
     * [icon], the [itemContent] of the row's items (items 0 until [position]), then [content].
     */
    @Suppress("UNCHECKED_CAST")
    @Composable
    fun Content(
        position: Int,
        modifier: Modifier,
        backgroundColor: Long,
        contentColor: Long,
        spacing: Float,
        itemContent: (List<ContentItem>, Composer, Int) -> Unit,
        content: (Composer, Int) -> Unit,
        icon: @Composable () -> Unit,
    ) {
        // A negative position is coerced to 0, giving no items; position 3 gives indexes 0, 1 and
        // 2.
        val items = List(position.coerceAtLeast(0)) { ContentItem(it) }
        // Children without their own colour pick up contentColor. The Long's bits are
        // reinterpreted as the ULong that Color's packed constructor takes.
        CompositionLocalProvider(LocalContentColor provides Color(contentColor.toULong())) {
            Row(
                modifier.background(Color(backgroundColor.toULong())).padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(spacing.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                icon()
                (itemContent as @Composable (List<ContentItem>) -> Unit)(items)
                (content as @Composable () -> Unit)()
            }
        }
    }

    /** Composer form of [Content]. */
    fun render(
        position: Int,
        modifier: Modifier,
        backgroundColor: Long,
        contentColor: Long,
        spacing: Float,
        itemContent: (List<ContentItem>, Composer, Int) -> Unit,
        content: (Composer, Int) -> Unit,
        icon: @Composable () -> Unit,
        composer: Composer,
        changed: Int,
    ) = runComposable(composer) { Content(position, modifier, backgroundColor, contentColor, spacing, itemContent, content, icon) }
}
