/*
 * A composable body taking a section scope: it uses the change mask and the composer to decide
 * whether it can skip. Otherwise it emits a divider followed by a LevelSection whose content wraps
 * the title resource, the expanded flag and the content.
 */
package talnolor

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

public class SectionContent(
    public val `$title`: Int?,
    public val `$expanded`: Boolean,
    public val `$content`: () -> Unit,
) : Function3<SectionScope, Composer, Int, Unit> {
    public override operator fun invoke(scope: SectionScope, composer: Composer, changed: Int) {
        var dirty = changed
        // When the caller left the scope bits (6) clear, the code asks the composer and records 4
        // if the scope changed or 2 if it did not.
        if ((dirty and 6) == 0) {
            dirty = dirty or (if (composer.changed(scope)) 4 else 2)
        }
        // Skips only when dirty masks to 18 (scope unchanged, bit 0x10 set, bit 1 clear) and the
        // composer is skipping.
        if ((dirty and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Must stay paired with endReplaceGroup below so the group structure stays balanced.
            composer.startReplaceGroup(84934765)
            SectionDivider(null, false, composer, 0, 3)
            LevelSection(
                scope,
                0L,
                composableLambdaInstance(
                    565829814, true,
                    ComposableWrapperLambda(
                        titleRes = `$title`,
                        enabled = `$expanded`,
                        content = `$content`,
                    ),
                ),
                composer,
                dirty and 0xe or 0x180,
            )
            composer.endReplaceGroup()
        }
    }
}
