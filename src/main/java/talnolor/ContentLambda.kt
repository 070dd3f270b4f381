/*
 * Wraps the arguments of a ContentRow.render call so it can be run later as a composable body with
 * only a composer. Each call forwards the captured values unchanged.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier

internal class ContentLambda(
    val position: Int,
    val modifier: Modifier,
    val backgroundColor: Long,
    val contentColor: Long,
    val spacing: Float,
    val itemContent: Function3<List<ContentItem>, Composer, Int, Unit>,
    val content: Function2<Composer, Int, Unit>,
    val icon: @Composable () -> Unit,
    val changed: Int
) : Function2<Composer, Int, Unit> {
    override fun invoke(p1: Composer, p2: Int) {
        // The captured changed flags get their lowest bit set before going through
        // RecomposeFlags.update.
        ContentRow.render(
            position, modifier, backgroundColor, contentColor, spacing, itemContent, content, icon,
            p1, RecomposeFlags.update(changed or 1)
        )
    }
}
