/*
 * Compose function object that draws a message box group for a section scope and a list of
 * presenters. It keeps one remembered MessageAction per sectionLevel and skips work when the scope
 * is unchanged.
 */
package talnolor

import androidx.compose.runtime.Composer
import de.talnolor.utils.MessageAction
import de.talnolor.utils.MessageBoxGroup

class MessageBoxSection(sections: List<MessagePresenter>, val sectionLevel: MessageHost) : Function3<Any?, Any?, Any?, Any?> {
    val sections: List<MessagePresenter> = sections

    override fun invoke(modifier: Any?, composer: Any?, changed: Any?): Any? {
        val scope = modifier as SectionScope
        val currentComposer = composer as Composer
        var changed1 = (changed as Number).toInt()
        // If the caller gave no change state for scope, ask the composer and mark it as changed
        // (4) or the same (2).
        if ((changed1 and 6) == 0) {
            changed1 = changed1 or (if (currentComposer.changed(scope)) 4 else 2)
        }
        // Scope is known to be unchanged and recomposition was not forced, so the whole group can
        // be skipped.
        if ((changed1 and 0x13) == 18 && currentComposer.skipping) {
            currentComposer.skipToGroupEnd()
        } else {
            currentComposer.startReplaceGroup(1061957648)
            val sectionLevel = this.sectionLevel
            val invalid = currentComposer.changedInstance(sectionLevel)
            var action = currentComposer.rememberedValue()
            // Builds the action again only when sectionLevel is a different instance or nothing
            // has been remembered yet.
            if (invalid || action === Composer.Companion.Empty) {
                action = MessageActions(1, sectionLevel)
                currentComposer.updateRememberedValue(action)
            }
            currentComposer.endReplaceGroup()
            // Passes on only the scope's change bits.
            MessageBoxGroup(scope, sections, action as MessageAction, currentComposer, changed1 and 0xe, 0)
        }
        return Unit
    }
}
