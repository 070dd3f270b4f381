/*
 * Picks a wrapper composable for optional content: a placeholder when there is no content,
 * otherwise a filled or outlined wrapper depending on filled, each given the same modifier.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class ContentWrapper(private val content: (@Composable () -> Unit)?, private val modifier: Modifier, private val filled: Boolean) {
    @Composable
    public fun invoke() {
        if (content == null) {
            PlaceholderWrapper(modifier)
            return
        }
        if (filled) {
            FilledWrapper(
                modifier, content
            )
        } else {
            OutlinedWrapper(
                modifier, content
            )
        }
    }
}
