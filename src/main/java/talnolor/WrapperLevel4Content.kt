package talnolor

class WrapperLevel4Content(private val contentArg: WrapperState) : Function3<WrapperScope, Composer, Int, Unit> {
    override fun invoke(p1: WrapperScope, p2: Composer, p3: Int) {
        // Keeps bits 0 and 4; p2.skipToGroupEnd() runs only for exactly 16 with p2.skipping.
        val combined = p3 and 17
        if (combined == 16 && p2.skipping) {
            p2.skipToGroupEnd()
        } else {
            runComposable(p2) { WrapperComposable(contentArg) }
        }
    }
}
