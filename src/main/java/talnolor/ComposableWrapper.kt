/*
 * Adapts a composable and a ConnectionIcon into a two-argument (Composer, Int) function that draws
 * ConnectionIconContent inside IconFrame.Frame.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import kotlin.jvm.internal.Lambda

class ComposableWrapper(
    val content: @Composable () -> Unit,
    val options: ConnectionIcon,
) : Lambda<Unit>(2), (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        // When the changed bits report no change and the composer is skipping, the whole group is
        // skipped and nothing is redrawn.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            val size = IconFrame.defaultSize
            IconFrame.Frame(
                ComposableLambdas.rememberComposableLambda(
                    1887135077,
                    ConnectionIconContent(content, options),
                    composer,
                ),
                composer,
                438,
            )
        }
    }
}
