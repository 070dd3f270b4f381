/*
 * Renders a Section of the stored rows, skipping the work when the scope is unchanged.
 */
package talnolor

import androidx.compose.runtime.Composer

/**
 * Content of a section that shows the given rows.
 */
class SectionContentComposable(private val rows: ArrayList<RowContent>) : (SectionScope, Composer, Int) -> Unit {

    override fun invoke(sectionScope: SectionScope, composer: Composer, changed: Int) {
        var flags = changed
        // When the caller sets no scope flag, the composer is asked instead: 4 means the scope
        // changed, 2 means it did not.
        if ((flags and 6) == 0) {
            flags = flags or if (composer.changed(sectionScope)) 4 else 2
        }
        // Masked flags equal to 18 mean nothing changed, and only then may the group be skipped.
        if ((flags and 19) != 18 || !composer.skipping) {
            Section(sectionScope, 0L, ComposableLambdas.rememberState(-2017612800, SectionContent(rows), composer), composer, (flags and 14) or 384)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
