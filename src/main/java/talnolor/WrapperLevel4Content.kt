package talnolor

class WrapperLevel4Content(private val contentArg: WrapperContentState) : Function3<WrapperScope, Composer, Int, Unit> {
    override fun invoke(p1: WrapperScope, p2: Composer, p3: Int) {
        // Keeps bits 0 and 4; p2.w() runs only for exactly 16 with p2.s().
        val combined = p3 and 17
        if (combined == 16 && p2.s()) {
            p2.w()
        } else {
            WrapperContentComposables.content(contentArg, p2, 0)
        }
    }
}
