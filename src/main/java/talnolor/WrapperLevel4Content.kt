package talnolor

class WrapperLevel4Content(private val contentArg: WrapperState) : Function3<WrapperScope, Composer, Int, Unit> {
    override fun invoke(scope: WrapperScope, composer: Composer, changed: Int) {
        // Keeps bits 0 and 4; composer.skipToGroupEnd() runs only for exactly 16 with composer.skipping.
        val combined = changed and 17
        if (combined == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            runComposable(composer) { WrapperComposable(contentArg) }
        }
    }
}
