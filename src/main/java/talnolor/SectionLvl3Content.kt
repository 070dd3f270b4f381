/*
 * Acts as a Compose content lambda for a section row. When invoked, it either skips or emits a
 * LevelSection whose body is a SectionLvl3Body built from the stored fields. The changed int
 * carries Compose's change bits for the scope parameter.
 */
package talnolor

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance

class SectionLvl3Content(
    val title: String,
    val isEnabled: Boolean,
    val subtitle: String,
    val leadingAction: Function1<Any?, Unit>,
    val trailingAction: Function1<Any?, Unit>,
    val leadingIcon: IconResource,
    val trailingIcon: IconResource,
    val leadingStyle: FailureHandler,
    val trailingStyle: FailureHandler
) : Function3<SectionScope, Composer, Int, Unit> {
    override fun invoke(rowScope: SectionScope, composer: Composer, changed: Int) {
        var dirty = changed
        // When the caller left the scope's bits unset, the composer is asked: 4 marks the scope as
        // changed, 2 as the same.
        if ((dirty and 6) == 0) {
            dirty = dirty or if (composer.changed(rowScope)) 4 else 2
        }
        // skip when the scope is unchanged and the composer allows skipping
        if ((dirty and 0x13) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Must stay paired with endReplaceGroup below, or the group structure breaks.
            composer.startReplaceGroup(891512693)
            LevelSection(
                rowScope,
                0L,
                composableLambdaInstance(
                    -375632940, true,
                    SectionLvl3Body(
                        title,
                        isEnabled,
                        subtitle,
                        leadingAction,
                        trailingAction,
                        leadingIcon,
                        trailingIcon,
                        leadingStyle,
                        trailingStyle,
                    ),
                ),
                composer,
                dirty and 0xe or 0x180,
            )
            composer.endReplaceGroup()
        }
    }
}
