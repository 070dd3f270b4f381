/*
 * Adapts a plain composable body into a section row. ComposableSectionLambda checks whether the
 * scope changed, skips when it can, and otherwise calls LevelSection. It passes a
 * SectionBodyLambda that wraps the same content, and that wrapper runs the content with only the
 * composer and the changed flags.
 */
package talnolor

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

internal class ComposableSectionLambda(
    private val content: @Composable () -> Unit
) : Function3<SectionScope, Composer, Int, Unit> {
    override operator fun invoke(scope: SectionScope, composer: Composer, changed: Int) {
        // Compose change tracking for the scope parameter
        var dirty = changed
        // Only when the caller has not already settled the scope bits (mask 6) is the scope
        // compared: 4 marks it changed, 2 marks it unchanged.
        if (dirty and 6 == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        // Skipping needs bits 0x10 and 0x2 set and bit 0 clear. For example, changed = 0x10 with
        // an unchanged scope gives dirty = 0x12 = 18, which skips if the composer allows it.
        // Changed = 0 gives dirty = 2, which never skips.
        if (dirty and 0x13 == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Only the scope bits (dirty and 0xe) are forwarded, with 0x180 added on top.
            LevelSection(
                scope,
                0L,
                composableLambdaInstance(-140923799, true, SectionBodyLambda(content)),
                composer,
                dirty and 0xe or 0x180
            )
        }
    }
}

/** The body of a section row: runs [content]. */
internal class SectionBodyLambda(private val content: @Composable () -> Unit) : Function3<WrapperScope, Composer, Int, Unit> {
    /**
     * The scope is not forwarded. The content is cast to a (Composer, Int) function and called
     * directly with the composer and the changed value.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: WrapperScope, composer: Composer, changed: Int) {
        (content as (Composer, Int) -> Unit)(composer, changed)
    }
}
