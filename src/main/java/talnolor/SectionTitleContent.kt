/*
 * Emits a title section and, when an action is given, an empty section followed by an action
 * section, all in the caller's scope.
 */
package talnolor

class SectionTitleContent(
    val title: String,
    val action: Function0<Unit>?
) : Function3<SectionScope, Composer, Int, Unit> {
    override fun invoke(receiver: SectionScope, composer: Composer, changed: Int) {
        var flags = changed
        // When the 2 and 4 bits of changed are clear, adds 4 if the receiver changed, else 2; for
        // example, changed 16 with an unchanged receiver gives 18, which allows a skip.
        if ((changed and 6) == 0) {
            flags = flags or if (composer.changed(receiver)) 4 else 2
        }
        // Skip when nothing changed and skipping is allowed
        if ((flags and 19) == 18 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // Each section call passes only the receiver bits (flags and 14) plus 384.
            LevelSection(receiver, 0L, rememberState(-1124896062, TitleLambda(title), composer), composer, flags and 14 or 384)
            action?.let { act ->
                LevelSection(receiver, 0L, ComposableLambdaInstance.EmptyComposable, composer, flags and 14 or 384)
                LevelSection(receiver, 0L, rememberState(1365805356, ActionLambda(act), composer), composer, flags and 14 or 384)
            }
        }
    }
}
