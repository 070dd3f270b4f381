package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

internal class ComposableSectionLambda(
    private val content: @Composable () -> Unit
) : Function3<SectionScope, Composer, Int, Unit> {
    override operator fun invoke(scope: SectionScope, composer: Composer, changed: Int) {
        // Compose change tracking for the scope parameter
        var dirty = changed
        // With no change bits for scope, ask the composer: 4 marks it changed, 2 unchanged.
        if (dirty and 6 == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        // Skip only when these bits read 18 and the composer allows skipping.
        if (dirty and 0x13 == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            SectionLayout.body(
                scope,
                0L,
                hu1.b(-140923799, SectionBodyLambda(content), composer),
                composer,
                dirty and 0xe or 0x180
            )
        }
    }
}
